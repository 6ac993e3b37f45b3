/*
 * A write-only outlet record with no getters, so callers fill it through setters before it goes
 * out with the on-route answers.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.selsano.apps.danone_ssv_apps.ref.OutletType;

/**
 * One outlet of a route riding, sent with the on-route answers. Like OutletSurveyDTO, but linked
 * to its route riding by id.
 */
public class OnRouteDTO {
    /**
     * Links this outlet to its route riding by id, where OnRouteFullDTO embeds the whole route
     * riding instead.
     */
    private Long routeRidingId;
    private String nama;
    private OutletType tipeOutlet;
    /**
     * Primitive doubles, so coordinates that are never set read as 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String address;
    /**
     * The check times are boxed Long, unlike the coordinates, so an unset time stays null.
     */
    private Long checkInTime;
    private Long checkOutTime;

    public void setRouteRidingId(Long routeRidingId) {
        this.routeRidingId = routeRidingId;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setTipeOutlet(OutletType tipeOutlet) {
        this.tipeOutlet = tipeOutlet;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCheckInTime(Long checkInTime) {
        this.checkInTime = checkInTime;
    }

    public void setCheckOutTime(Long checkOutTime) {
        this.checkOutTime = checkOutTime;
    }
}
