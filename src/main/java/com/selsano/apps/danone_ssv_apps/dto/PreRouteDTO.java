/*
 * Wraps a single RouteRidingDTO, which stays null until setRouteRiding is called.
 */
package com.selsano.apps.danone_ssv_apps.dto;

public class PreRouteDTO {
    private RouteRidingDTO routeRiding;

    public PreRouteDTO() {
    }

    public RouteRidingDTO getRouteRiding() {
        return routeRiding;
    }

    public void setRouteRiding(RouteRidingDTO routeRiding) {
        this.routeRiding = routeRiding;
    }
}
