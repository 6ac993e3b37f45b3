/*
 * Names the workplan states, which WorkplanDTO holds as strings that must match these names
 * exactly.
 */
package com.selsano.apps.danone_ssv_apps.ref;

public enum WorkplanStatus {
    Draft,
    In_Progress_Manager,
    In_Progress_Supervisor,
    Approved,
    Missing_Approval
}
