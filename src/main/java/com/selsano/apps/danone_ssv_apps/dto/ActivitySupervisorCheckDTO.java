/*
 * Holds one supervisor check result for Gson: a preseller id, a distributor supervisor id and an
 * Aqua supervisor id, whether the activity is done, whether it was done by the same supervisor,
 * and a date. Every field is @Expose, so a Gson built to require that annotation still maps each
 * one under the JSON key named in @SerializedName. All fields are boxed, so null stands for a
 * value absent from the JSON.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivitySupervisorCheckDTO implements Serializable{
    @Expose
    @SerializedName("presellerId")
    private Long presellerId;

    @Expose
    @SerializedName("spvDistId")
    private Long spvDistId;

    @Expose
    @SerializedName("spvAquaId")
    private Long spvAquaId;

    @Expose
    @SerializedName("done")
    private Boolean done;

    @Expose
    @SerializedName("doneBySameSpv")
    private Boolean doneBySameSpv;

    /**
     * Kept as a raw Long, so Gson maps a JSON number straight in with no date parsing or
     * formatting.
     */
    @Expose
    @SerializedName("currentDate")
    private Long currentDate;

    public Long getPresellerId() {
        return presellerId;
    }

    public void setPresellerId(Long presellerId) {
        this.presellerId = presellerId;
    }

    public Long getSpvDistId() {
        return spvDistId;
    }

    public void setSpvDistId(Long spvDistId) {
        this.spvDistId = spvDistId;
    }

    public Long getSpvAquaId() {
        return spvAquaId;
    }

    public void setSpvAquaId(Long spvAquaId) {
        this.spvAquaId = spvAquaId;
    }

    public Boolean getDone() {
        return done;
    }

    public void setDone(Boolean done) {
        this.done = done;
    }

    public Boolean getDoneBySameSpv() {
        return doneBySameSpv;
    }

    public void setDoneBySameSpv(Boolean doneBySameSpv) {
        this.doneBySameSpv = doneBySameSpv;
    }

    public Long getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Long currentDate) {
        this.currentDate = currentDate;
    }
}
