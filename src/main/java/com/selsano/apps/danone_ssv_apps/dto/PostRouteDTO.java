package com.selsano.apps.danone_ssv_apps.dto;

/**
 * Closing record of a route riding, sent with the post-route answers.
 */
public class PostRouteDTO {
    private Long routeRidingId;
    private Long checkInTime;
    private Long checkOutTime;

    public void setRouteRidingId(Long routeRidingId) {
        this.routeRidingId = routeRidingId;
    }

    public void setCheckInTime(Long checkInTime) {
        this.checkInTime = checkInTime;
    }

    public void setCheckOutTime(Long checkOutTime) {
        this.checkOutTime = checkOutTime;
    }
}
