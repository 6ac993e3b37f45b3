/*
 * Package-private day, month and year triple for Gson; with private fields and no accessors, only
 * reflection such as Gson's reads or writes them.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class DateDTO {
    @Expose
    @SerializedName("day")
    private Integer day;

    @Expose
    @SerializedName("month")
    private Integer month;

    @Expose
    @SerializedName("year")
    private Integer year;
}
