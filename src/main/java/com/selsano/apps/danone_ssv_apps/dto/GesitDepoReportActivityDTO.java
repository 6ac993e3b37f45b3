/*
 * Groups a run of daily GesitDepoActivityDTO records under one depo, together with the spvDist and
 * spvAqua id and name pairs, the coach title and the region and area labels. Gson builds or reads
 * it by the annotated keys, and it converts the nested list element by element with
 * GesitDepoActivityDTO's own key rules. Both spv pairs can be filled at once; byAqua is a separate
 * flag, and nothing here ties it to which pair is set.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GesitDepoReportActivityDTO {
    /**
     * Boxed Boolean: it is null when the JSON lacks the key, so check it before unboxing.
     */
    @Expose
    @SerializedName("byAqua")
    private Boolean byAqua;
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
    @Expose
    @SerializedName("titleCoach")
    private String titleCoach;
    @Expose
    @SerializedName("regionName")
    private String regionName;
    @Expose
    @SerializedName("areaName")
    private String areaName;
    @Expose
    @SerializedName("depoName")
    private String depoName;

    /**
     * Starts as null, not an empty list, and stays null if the JSON has no gesitDepoActivities
     * key. The getter hands out the stored list itself, so callers must null-check it before
     * iterating, and any change they make to it changes this object.
     */
    @Expose
    @SerializedName("gesitDepoActivities")
    private List<GesitDepoActivityDTO> gesitDepoActivities = null;

    public Boolean getByAqua() {
        return byAqua;
    }

    public void setByAqua(Boolean byAqua) {
        this.byAqua = byAqua;
    }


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

    public String getTitleCoach() {
        return titleCoach;
    }

    public void setTitleCoach(String titleCoach) {
        this.titleCoach = titleCoach;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDepoName() {
        return depoName;
    }

    public void setDepoName(String depoName) {
        this.depoName = depoName;
    }

    public List<GesitDepoActivityDTO> getGesitDepoActivities() {
        return gesitDepoActivities;
    }

    public void setGesitDepoActivities(List<GesitDepoActivityDTO> gesitDepoActivities) {
        this.gesitDepoActivities = gesitDepoActivities;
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
}
