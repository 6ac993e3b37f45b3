/*
 * One row of a work plan: coach and preseller names and titles, the scheduled time both as a Long
 * and as a ready-made String, and three planned activities paired with three realised ones. With
 * no Gson annotations, a default Gson maps fields by their Java names. Every boolean is primitive
 * and starts as false.
 */
package com.selsano.apps.danone_ssv_apps.dto;

public class DetailWorkPlanDTO {
    private String coachName;
    private String titleCoach;
    private String presellerName;
    private String titlePreseller;
    /**
     * scheduleAt and scheduleAtStr are stored separately; setting one leaves the other unchanged.
     */
    private Long scheduleAt;
    private String scheduleAtStr;
    private boolean routeRidingPlan;
    private boolean marketVisitPlan;
    private boolean coachingPlan;
    /**
     * The explicit false initialisers match the default value that the Plan flags above already
     * get.
     */
    private boolean routeRidingReal = false;
    private boolean marketVisitReal = false;
    private boolean coachingReal = false;

    /**
     * getCoach/setCoach and getCoachName/setCoachName read and write the same coachName field, so
     * a bean-style mapper sees two properties, coach and coachName, backed by one value, and a
     * value set through either is seen through both.
     */
    public String getCoach() {
        return coachName;
    }

    public void setCoach(String coachName) {
        this.coachName = coachName;
    }

    public String getTitleCoach() {
        return titleCoach;
    }

    public void setTitleCoach(String titleCoach) {
        this.titleCoach = titleCoach;
    }

    public String getPresellerName() {
        return presellerName;
    }

    public void setPresellerName(String presellerName) {
        this.presellerName = presellerName;
    }

    public String getTitlePreseller() {
        return titlePreseller;
    }

    public void setTitlePreseller(String titlePreseller) {
        this.titlePreseller = titlePreseller;
    }

    public Long getScheduleAt() {
        return scheduleAt;
    }

    public void setScheduleAt(Long scheduleAt) {
        this.scheduleAt = scheduleAt;
    }

    public String getScheduleAtStr() {
        return scheduleAtStr;
    }

    public void setScheduleAtStr(String scheduleAtStr) {
        this.scheduleAtStr = scheduleAtStr;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public boolean isRouteRidingPlan() {
        return routeRidingPlan;
    }

    public void setRouteRidingPlan(boolean routeRidingPlan) {
        this.routeRidingPlan = routeRidingPlan;
    }

    public boolean isMarketVisitPlan() {
        return marketVisitPlan;
    }

    public void setMarketVisitPlan(boolean marketVisitPlan) {
        this.marketVisitPlan = marketVisitPlan;
    }

    public boolean isCoachingPlan() {
        return coachingPlan;
    }

    public void setCoachingPlan(boolean coachingPlan) {
        this.coachingPlan = coachingPlan;
    }

    public boolean isRouteRidingReal() {
        return routeRidingReal;
    }

    public void setRouteRidingReal(boolean routeRidingReal) {
        this.routeRidingReal = routeRidingReal;
    }

    public boolean isMarketVisitReal() {
        return marketVisitReal;
    }

    public void setMarketVisitReal(boolean marketVisitReal) {
        this.marketVisitReal = marketVisitReal;
    }

    public boolean isCoachingReal() {
        return coachingReal;
    }

    public void setCoachingReal(boolean coachingReal) {
        this.coachingReal = coachingReal;
    }
}
