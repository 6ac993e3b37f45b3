/*
 * Plain holder for one preseller's score on a given date with the supervisor id; it has no Gson
 * annotations, so it is not tied to any JSON key names.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.util.Date;

public class KnowledgeDTO {

    private  Long presellerId;
    private  Long supervisorId;
    /**
     * A primitive boolean, so it is never null and reads false unless set.
     */
    private   boolean byAqua=false;
    private Date scoringDate;
    private double score;

    public Long getPresellerId() {
        return presellerId;
    }

    public void setPresellerId(Long presellerId) {
        this.presellerId = presellerId;
    }

    public Long getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(Long supervisorId) {
        this.supervisorId = supervisorId;
    }

    public boolean isByAqua() {
        return byAqua;
    }

    public void setByAqua(boolean byAqua) {
        this.byAqua = byAqua;
    }

    public Date getScoringDate() {
        return scoringDate;
    }

    /**
     * Stores the caller's Date reference itself, so later changes to that object also change
     * scoringDate here.
     */
    public void setScoringDate(Date scorinDate) {
        this.scoringDate = scorinDate;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
