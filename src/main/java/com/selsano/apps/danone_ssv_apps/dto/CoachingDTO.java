/*
 * Holds one coaching record that pairs a preseller with a supervisor, with the coaching topic, two
 * dates, free-text fields (goal, reality, opsi, wayForward, specificResult, resource) and the
 * display names of both people. It has no Gson annotations, so a default Gson maps each field by
 * its Java name, while a Gson set to require @Expose would skip every field. It is Serializable,
 * and Java serialization of an instance also serializes coachingTopic, so that type has to be
 * serializable whenever the field is non-null.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.selsano.apps.danone_ssv_apps.ref.CoachingTopic;

import java.io.Serializable;
import java.util.Date;

public class CoachingDTO implements Serializable {
    private Long presellerId;
    private Long supervisorId;
    /**
     * Primitive boolean, so it defaults to false and can never be null, unlike the boxed ids
     * above.
     */
    private boolean byAqua;
    /**
     * Under a default Gson, Date fields become formatted strings rather than numbers unless a date
     * format or type adapter is registered.
     */
    private Date coachingDate;
    private CoachingTopic coachingTopic;
    private String goal;
    private String reality;
    private String opsi;
    private String wayForward;
    private String specificResult;
    /**
     * A second Date next to coachingDate, which follows the same mapping rules.
     */
    private Date tenggatWaktu;
    private String resource;
    /**
     * Names are stored next to the ids; nothing in this class keeps a name consistent with its id.
     */
    private String presellerName;
    private String supervisorName;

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

    public String getPresellerName() {
        return presellerName;
    }

    public void setPresellerName(String presellerName) {
        this.presellerName = presellerName;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }
}
