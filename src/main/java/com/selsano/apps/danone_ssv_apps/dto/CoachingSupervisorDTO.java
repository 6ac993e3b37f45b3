/*
 * Holds the same coaching fields as CoachingDTO but keyed by supervisor only, without the
 * preseller id, preseller name or byAqua flag. Unlike CoachingDTO it does not implement
 * Serializable, so it cannot pass through Java serialization. It has no @Expose annotations, so a
 * default Gson maps each field by its Java name and a Gson that requires @Expose skips them all.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.selsano.apps.danone_ssv_apps.ref.CoachingTopic;

import java.util.Date;

public class CoachingSupervisorDTO {
    /**
     * Boxed, so it stays null until it is set.
     */
    private Long supervisorId;
    /**
     * Both Date fields serialize as formatted strings under a default Gson, not as numbers.
     */
    private Date coachingDate;
    private CoachingTopic coachingTopic;
    private String goal;
    private String reality;
    private String opsi;
    private String wayForward;
    private String specificResult;
    private Date tenggatWaktu;
    private String resource;
    /**
     * Display name stored beside supervisorId; nothing here links the two.
     */
    private String supervisorName;

    public Long getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(Long supervisorId) {
        this.supervisorId = supervisorId;
    }

    public Date getCoachingDate() {
        return coachingDate;
    }

    public void setCoachingDate(Date coachingDate) {
        this.coachingDate = coachingDate;
    }

    public CoachingTopic getCoachingTopic() {
        return coachingTopic;
    }

    public void setCoachingTopic(CoachingTopic coachingTopic) {
        this.coachingTopic = coachingTopic;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getReality() {
        return reality;
    }

    public void setReality(String reality) {
        this.reality = reality;
    }

    public String getOpsi() {
        return opsi;
    }

    public void setOpsi(String opsi) {
        this.opsi = opsi;
    }

    public String getWayForward() {
        return wayForward;
    }

    public void setWayForward(String wayForward) {
        this.wayForward = wayForward;
    }

    public String getSpecificResult() {
        return specificResult;
    }

    public void setSpecificResult(String specificResult) {
        this.specificResult = specificResult;
    }

    public Date getTenggatWaktu() {
        return tenggatWaktu;
    }

    public void setTenggatWaktu(Date tenggatWaktu) {
        this.tenggatWaktu = tenggatWaktu;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }
}
