/*
 * Holds a server time for Gson mapping: a Long under the JSON key milisDate and a nested
 * ZoneDateDTO under zoneDate.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerDateDTO {
    @SerializedName("milisDate")
    @Expose
    private Long milisDate;

    @SerializedName("zoneDate")
    @Expose
    private ZoneDateDTO zoneDate;

    public Long getMilisDate() {
        return milisDate;
    }

    public void setMilisDate(Long milisDate) {
        this.milisDate = milisDate;
    }

    public ZoneDateDTO getZoneDate() {
        return zoneDate;
    }

    public void setZoneDate(ZoneDateDTO zoneDate) {
        this.zoneDate = zoneDate;
    }
}
