/*
 * Carries one route-riding record by reference: its id, the preseller and supervisor ids, the
 * route date and the byAqua flag. It implements Serializable, and its Long, Date and boolean
 * fields are all serializable types.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;
import java.util.Date;

public class RouteRidingDTO implements Serializable {
    private Long id;
    private Long presellerId;
    private Long supervisorId;
    private Date routeDate;
    /**
     * Initialised to false, the same as Java's default, so a record from the no-argument
     * constructor reads false from isByAqua until setByAqua(true) is called.
     */
    private boolean byAqua = false;

    public RouteRidingDTO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public Date getRouteDate() {
        return routeDate;
    }

    /**
     * Stores the Date reference itself, so mutating that Date object afterwards also changes this
     * record's route date.
     */
    public void setRouteDate(Date routeDate) {
        this.routeDate = routeDate;
    }
}
