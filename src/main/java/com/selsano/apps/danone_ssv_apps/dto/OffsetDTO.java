/*
 * Holds a time offset as a count of seconds, read by Gson from the totalSeconds key; the class is
 * package-private, so only code in this dto package can name it.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class OffsetDTO {

    @SerializedName("totalSeconds")
    @Expose
    private Integer totalSeconds;

    public Integer getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(Integer totalSeconds) {
        this.totalSeconds = totalSeconds;
    }
}
