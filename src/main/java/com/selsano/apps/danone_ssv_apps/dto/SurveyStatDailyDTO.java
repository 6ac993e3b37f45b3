/*
 * Holds one day's survey status for a preseller: the date, the preseller's id and name, pre and
 * post completion flags, route and visit totals and a coaching flag. It implements Serializable,
 * and every value is stored and returned through plain accessors without checks.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;
import java.util.Date;

public class SurveyStatDailyDTO implements Serializable {
    private Date statDate;
    private Long presellerId;
    private String presellerName;
    /**
     * Completion flags are primitive booleans starting false, so a day with nothing recorded reads
     * as not done.
     */
    private boolean preDone;
    private boolean postDone;
    /**
     * Totals are initialised to zero explicitly, the same as Java's default for int fields.
     */
    private int totalRoutes = 0;
    private int totalVisits = 0;
    /**
     * Primitive flag with no initializer, so it reads false until setCoachingDone(true) is called.
     */
    private boolean coachingDone;

    public SurveyStatDailyDTO() {
    }

    public Date getStatDate() {
        return statDate;
    }

    public void setStatDate(Date statDate) {
        this.statDate = statDate;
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

    public boolean isPreDone() {
        return preDone;
    }

    public void setPreDone(boolean preDone) {
        this.preDone = preDone;
    }

    public boolean isPostDone() {
        return postDone;
    }

    public void setPostDone(boolean postDone) {
        this.postDone = postDone;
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

    public boolean isCoachingDone() {
        return coachingDone;
    }

    public void setCoachingDone(boolean coachingDone) {
        this.coachingDone = coachingDone;
    }
}
