/*
 * Holds one day's record of three yes/no activities, read and written by Gson under the JSON keys
 * named in the annotations; GesitDepoReportActivityDTO carries a list of these.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GesitDepoActivityDTO {
    /**
     * The day is kept twice, as the number in date and as the text in dateStr; nothing here keeps
     * the two in step, so whoever sets one must set the other.
     */
    @Expose
    @SerializedName("date")
    private Long date;
    @Expose
    @SerializedName("dateStr")
    private String dateStr;
    /**
     * The three flags are boxed Boolean, so a missing JSON key leaves null rather than false, and
     * unboxing one in a condition then throws NullPointerException.
     */
    @Expose
    @SerializedName("morningBriefing")
    private Boolean morningBriefing;
    @Expose
    @SerializedName("eveningBriefing")
    private Boolean eveningBriefing;
    @Expose
    @SerializedName("wallboardMonitoring")
    private Boolean wallboardMonitoring;

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public Boolean getMorningBriefing() {
        return morningBriefing;
    }

    public void setMorningBriefing(Boolean morningBriefing) {
        this.morningBriefing = morningBriefing;
    }

    public Boolean getEveningBriefing() {
        return eveningBriefing;
    }

    public void setEveningBriefing(Boolean eveningBriefing) {
        this.eveningBriefing = eveningBriefing;
    }

    public Boolean getWallboardMonitoring() {
        return wallboardMonitoring;
    }

    public void setWallboardMonitoring(Boolean wallboardMonitoring) {
        this.wallboardMonitoring = wallboardMonitoring;
    }
}
