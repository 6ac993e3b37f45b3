package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Package-private like ZoneDateDTO, which holds it. Filled only by Gson.
 */
class DateTimeDTO {
    @Expose
    @SerializedName("date")
    private DateDTO date;
}
