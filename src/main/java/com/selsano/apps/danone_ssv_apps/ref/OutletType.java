/*
 * Names the outlet types, and each constant carries nothing but its name.
 */
package com.selsano.apps.danone_ssv_apps.ref;

public enum OutletType {
    GeneralTrade,
    MiniMarket,
    ModernMarket,
    AHS_HOD,
    OnPremise;
}
