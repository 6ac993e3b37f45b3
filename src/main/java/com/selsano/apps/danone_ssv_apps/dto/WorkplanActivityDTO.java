/*
 * Holds one preseller entry of a workplan with three Boolean activity flags, plus an order and a
 * suggestion, and its accessors only read and write those fields.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkplanActivityDTO {

    @SerializedName("preseller")
    @Expose
    private PresellerDTO preseller;
    @SerializedName("routeRiding")
    @Expose
    private Boolean routeRiding;
    @SerializedName("marketVisit")
    @Expose
    private Boolean marketVisit;
    @SerializedName("coaching")
    @Expose
    private Boolean coaching;
    private Integer order;
    private String suggestion;

    public PresellerDTO getPreseller() {
        return preseller;
    }

    public void setPreseller(PresellerDTO preseller) {
        this.preseller = preseller;
    }

    public Boolean getRouteRiding() {
        return routeRiding;
    }

    public void setRouteRiding(Boolean routeRiding) {
        this.routeRiding = routeRiding;
    }

    public Boolean getMarketVisit() {
        return marketVisit;
    }

    public void setMarketVisit(Boolean marketVisit) {
        this.marketVisit = marketVisit;
    }

    public Boolean getCoaching() {
        return coaching;
    }

    public void setCoaching(Boolean coaching) {
        this.coaching = coaching;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * Unboxes the Integer field to int, so it throws NullPointerException while order is still
     * null, which is the case until setOrder runs or the JSON supplies an order key.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
