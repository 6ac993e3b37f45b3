/*
 * Describes the same route-riding record as RouteRidingDTO, but holds the preseller and supervisor
 * as whole PresellerDTO and SupervisorDistributorDTO objects instead of ids. Because those are
 * ordinary non-transient fields, Java serialization of this object succeeds only if both nested
 * types are serializable too.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;
import java.util.Date;

public class RouteRidingFullDTO implements Serializable {
    private Long id;
    private PresellerDTO preseller;
    /**
     * The supervisor is typed as SupervisorDistributorDTO, so any other supervisor object must be
     * converted before it can be set here.
     */
    private SupervisorDistributorDTO supervisor;
    private Date routeDate;
    /**
     * Starts false, the same as Java's default, until setByAqua changes it.
     */
    private boolean byAqua = false;

    public RouteRidingFullDTO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PresellerDTO getPreseller() {
        return preseller;
    }

    public void setPreseller(PresellerDTO preseller) {
        this.preseller = preseller;
    }

    public SupervisorDistributorDTO getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(SupervisorDistributorDTO supervisor) {
        this.supervisor = supervisor;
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

    public void setRouteDate(Date routeDate) {
        this.routeDate = routeDate;
    }
}
