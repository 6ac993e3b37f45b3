/*
 * The read-only counterpart of OnRouteDTO, with getters only and the whole route riding nested in
 * place of its id; it carries no check times.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.selsano.apps.danone_ssv_apps.ref.OutletType;

/**
 * A stored route-riding outlet with its route riding embedded, as the map report reads it.
 */
public class OnRouteFullDTO {
    private String nama;
    private OutletType tipeOutlet;
    /**
     * Primitive doubles, so a coordinate missing from the data reads as 0.0.
     */
    private double latitude;
    private double longitude;
    private String address;
    /**
     * The route riding is embedded here, where OnRouteDTO carries only routeRidingId.
     */
    private RouteRidingFullDTO routeRiding;

    public String getNama() {
        return nama;
    }

    public OutletType getTipeOutlet() {
        return tipeOutlet;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public RouteRidingFullDTO getRouteRiding() {
        return routeRiding;
    }
}
