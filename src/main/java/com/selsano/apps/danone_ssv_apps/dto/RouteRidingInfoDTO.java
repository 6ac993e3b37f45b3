package com.selsano.apps.danone_ssv_apps.dto;

/**
 * Progress of one route riding: outlets done and whether pre and post route are done.
 */
public class RouteRidingInfoDTO {
    private int totalRoutes;
    private boolean pre;
    private boolean post;

    public int getTotalRoutes() {
        return totalRoutes;
    }

    public boolean isPre() {
        return pre;
    }

    public boolean isPost() {
        return post;
    }
}
