/*
 * Holds one monthly activity summary row: a title, an Aqua supervisor and a distributor supervisor
 * each as an id and a name, the bulan string, the byAqua flag, work days, an approval total,
 * planned and realised counts for RR, MV and C, and the depo, area and region names. There is no
 * explicit constructor, so the default one leaves ints at zero, the flag false and objects null
 * until the setters fill them.
 */
package com.selsano.apps.danone_ssv_apps.dto;

public class SummaryActivityDTO {

    private String title;
    /**
     * The ids are boxed Long, so an absent supervisor can be null; each name beside an id is a
     * separate string that the class never checks against it.
     */
    private Long spvAquaId;
    private String spvAquaName;
    private Long spvDistId;
    private String spvDistName;
    /**
     * bulan is a free string stored as given, with no format enforced.
     */
    private String bulan;
    /**
     * Primitive flag without an initializer, so it reads false until setByAqua(true) is called.
     */
    private boolean byAqua;

    private int workDays;

    /**
     * A plain int total that is independent of the plan and realised counts below; nothing here
     * sums or checks them.
     */
    private int totalApprove;

    /**
     * Plan and realised counts are separate ints and no ratio is computed here, so a caller
     * deriving one must handle a zero plan itself, for example totalRealRR 3 over totalPlanRR 0.
     */
    private int totalPlanRR;
    private int totalRealRR;

    private int totalPlanMV;
    private int totalRealMV;

    private int totalPlanC;
    private int totalRealC;
    /**
     * Location names are plain strings, with no link kept to any id or to each other.
     */
    private String depoName;
    private String areaName;
    private String regionName;

    public boolean isByAqua() {
        return byAqua;
    }

    public void setByAqua(boolean byAqua) {
        this.byAqua = byAqua;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBulan() {
        return bulan;
    }

    public void setBulan(String bulan) {
        this.bulan = bulan;
    }

    public int getWorkDays() {
        return workDays;
    }

    public void setWorkDays(int workDays) {
        this.workDays = workDays;
    }

    public int getTotalApprove() {
        return totalApprove;
    }

    public void setTotalApprove(int totalApprove) {
        this.totalApprove = totalApprove;
    }

    public int getTotalPlanRR() {
        return totalPlanRR;
    }

    public void setTotalPlanRR(int totalPlanRR) {
        this.totalPlanRR = totalPlanRR;
    }

    public int getTotalRealRR() {
        return totalRealRR;
    }

    public void setTotalRealRR(int totalRealRR) {
        this.totalRealRR = totalRealRR;
    }

    public int getTotalPlanMV() {
        return totalPlanMV;
    }

    public void setTotalPlanMV(int totalPlanMV) {
        this.totalPlanMV = totalPlanMV;
    }

    public int getTotalRealMV() {
        return totalRealMV;
    }

    public void setTotalRealMV(int totalRealMV) {
        this.totalRealMV = totalRealMV;
    }

    public int getTotalPlanC() {
        return totalPlanC;
    }

    public void setTotalPlanC(int totalPlanC) {
        this.totalPlanC = totalPlanC;
    }

    public int getTotalRealC() {
        return totalRealC;
    }

    public void setTotalRealC(int totalRealC) {
        this.totalRealC = totalRealC;
    }
}
