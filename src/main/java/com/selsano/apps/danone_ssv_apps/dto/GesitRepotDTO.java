/*
 * Carries per-spv totals of morning briefings, evening briefings and wallboard monitoring over a
 * date range, serialized by Gson under the annotated keys. The three totals match the kinds of the
 * per-day flags in GesitDepoActivityDTO, but nothing in this class computes them; they are set
 * from outside.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class GesitRepotDTO {


    @Expose
    @SerializedName("spvDistId")
    private Long spvDistId;
    @Expose
    @SerializedName("spvDistName")
    private String spvDistName;
    @Expose
    @SerializedName("spvAquaId")
    private Long spvAquaId;
    @Expose
    @SerializedName("spvAquaName")
    private String spvAquaName;
    /**
     * The totals are primitive int, so a fresh object or JSON without these keys reads as 0, not
     * null; a zero therefore cannot tell an absent count from a counted zero.
     */
    @Expose
    @SerializedName("totalMorningBriefing")
    private int totalMorningBriefing;
    @Expose
    @SerializedName("totalEveningBriefing")
    private int totalEveningBriefing;
    @Expose
    @SerializedName("totalWallBoardMonitoring")
    private int totalWallBoardMonitoring;
    /**
     * startDate and endDate are java.util.Date objects, so Gson writes them as formatted text in
     * its configured date format, unlike the Long date in GesitDepoActivityDTO. The accessors pass
     * the same mutable Date reference in and out.
     */
    @Expose
    @SerializedName("startDate")
    private Date startDate;
    @Expose
    @SerializedName("endDate")
    private Date endDate;

    public Long getSpvDistId() {
        return spvDistId;
    }

    public void setSpvDistId(Long spvDistId) {
        this.spvDistId = spvDistId;
    }

    public String getSpvDistName() {
        return spvDistName;
    }

    public void setSpvDistName(String spvDistName) {
        this.spvDistName = spvDistName;
    }

    public Long getSpvAquaId() {
        return spvAquaId;
    }

    public void setSpvAquaId(Long spvAquaId) {
        this.spvAquaId = spvAquaId;
    }

    public String getSpvAquaName() {
        return spvAquaName;
    }

    public void setSpvAquaName(String spvAquaName) {
        this.spvAquaName = spvAquaName;
    }

    public int getTotalMorningBriefing() {
        return totalMorningBriefing;
    }

    public void setTotalMorningBriefing(int totalMorningBriefing) {
        this.totalMorningBriefing = totalMorningBriefing;
    }

    public int getTotalEveningBriefing() {
        return totalEveningBriefing;
    }

    public void setTotalEveningBriefing(int totalEveningBriefing) {
        this.totalEveningBriefing = totalEveningBriefing;
    }

    public int getTotalWallBoardMonitoring() {
        return totalWallBoardMonitoring;
    }

    public void setTotalWallBoardMonitoring(int totalWallBoardMonitoring) {
        this.totalWallBoardMonitoring = totalWallBoardMonitoring;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
