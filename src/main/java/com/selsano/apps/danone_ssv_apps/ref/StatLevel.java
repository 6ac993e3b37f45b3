/*
 * Lists six levels from Preseller to Region, and ordinal() follows this order.
 */
package com.selsano.apps.danone_ssv_apps.ref;

public enum StatLevel {
    Preseller,
    Supervisor,
    SpvAqua,
    Depo,
    Area,
    Region;
}
