/*
 * A read-only stat row whose getters return the supervisor's id, name and coaching count; it has
 * no setters.
 */
package com.selsano.apps.danone_ssv_apps.dto;

/**
 * Count of supervisor coachings for one supervisor.
 */
public class CoachingSupervisorStatDTO {
    private Long supervisorId;
    private String supervisorName;
    /**
     * A primitive int, so a count that is never set reads as 0, not null.
     */
    private int totalCoaching;

    public Long getSupervisorId() {
        return supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public int getTotalCoaching() {
        return totalCoaching;
    }
}
