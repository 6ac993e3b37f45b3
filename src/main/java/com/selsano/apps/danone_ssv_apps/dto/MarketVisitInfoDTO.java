package com.selsano.apps.danone_ssv_apps.dto;

/**
 * Progress of one market visit: outlets surveyed so far.
 */
public class MarketVisitInfoDTO {
    private int totalVisits;

    public int getTotalVisits() {
        return totalVisits;
    }
}
