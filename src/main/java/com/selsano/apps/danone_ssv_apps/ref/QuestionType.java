/*
 * Names the four question stages, and RestUtil.getQuestionResponse accepts only these exact names.
 */
package com.selsano.apps.danone_ssv_apps.ref;

public enum QuestionType {
    PreRoute,
    OnRoute,
    PostRoute,
    Outlet;
}
