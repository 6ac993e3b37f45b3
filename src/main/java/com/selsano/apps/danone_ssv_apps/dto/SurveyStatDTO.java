/*
 * Gathers survey statistics for a preseller over a period: counts of route ridings, market visits,
 * coaching and knowledge entries, the ids of the last open RR and MV, totals of routes and visits,
 * a start and end date and the level the figures refer to. Each value is set and read
 * independently through plain accessors, and nothing is calculated or cross-checked inside the
 * class.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.selsano.apps.danone_ssv_apps.ref.StatLevel;

import java.util.Date;

public class SurveyStatDTO {
    /**
     * The four activity counts are primitive ints starting at zero, so a missing count reads the
     * same as a real zero.
     */
    private int routeRidingCount;
    private int marketVisitCount;
    private int coachingCount;
    private int knowledgeCount;
    private Long presellerId;
    private String presellerName;
    /**
     * Boxed Long ids, so null can mean there is no open RR or MV record.
     */
    private Long lastOpenRRId;
    private Long lastOpenMVId;
    /**
     * totalRoutes and totalVisits are stored apart from routeRidingCount and marketVisitCount;
     * neither pair is derived from the other here.
     */
    private int totalRoutes;
    private int totalVisits;
    /**
     * Both dates start null, and the setters do not check that startDate comes before endDate.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Defaults to StatLevel.Preseller, so an object whose level is never set reports that level
     * rather than null; setStatLevel still accepts null.
     */
    private StatLevel statLevel = StatLevel.Preseller;

    public SurveyStatDTO() {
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

    public StatLevel getStatLevel() {
        return statLevel;
    }

    public void setStatLevel(StatLevel statLevel) {
        this.statLevel = statLevel;
    }

    public int getRouteRidingCount() {
        return routeRidingCount;
    }

    public void setRouteRidingCount(int routeRidingCount) {
        this.routeRidingCount = routeRidingCount;
    }

    public int getMarketVisitCount() {
        return marketVisitCount;
    }

    public void setMarketVisitCount(int marketVisitCount) {
        this.marketVisitCount = marketVisitCount;
    }

    public int getCoachingCount() {
        return coachingCount;
    }

    public int getKnowledgeCount() {
        return knowledgeCount;
    }

    public void setKnowledgeCount(int knowledgeCount) {
        this.knowledgeCount = knowledgeCount;
    }

    public void setCoachingCount(int coachingCount) {
        this.coachingCount = coachingCount;
    }

    public Long getPresellerId() {
        return presellerId;
    }

    public void setPresellerId(Long presellerId) {
        this.presellerId = presellerId;
    }

    public String getPresellerName() {
        return presellerName;
    }

    public void setPresellerName(String presellerName) {
        this.presellerName = presellerName;
    }

    public Long getLastOpenRRId() {
        return lastOpenRRId;
    }

    public void setLastOpenRRId(Long lastOpenRRId) {
        this.lastOpenRRId = lastOpenRRId;
    }

    public Long getLastOpenMVId() {
        return lastOpenMVId;
    }

    public void setLastOpenMVId(Long lastOpenMVId) {
        this.lastOpenMVId = lastOpenMVId;
    }

    public int getTotalRoutes() {
        return totalRoutes;
    }

    public void setTotalRoutes(int totalRoutes) {
        this.totalRoutes = totalRoutes;
    }

    public int getTotalVisits() {
        return totalVisits;
    }

    public void setTotalVisits(int totalVisits) {
        this.totalVisits = totalVisits;
    }
}
