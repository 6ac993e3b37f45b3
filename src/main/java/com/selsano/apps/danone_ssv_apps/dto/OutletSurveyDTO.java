/*
 * Carries one outlet survey as plain mutable data: the outlet's name, type, coordinates and
 * address, the Danone and competitor product lists kept as JSON text, five POSM availability
 * flags, competitor programme notes, a follow-up plan, check-in and check-out times and the market
 * visit it belongs to. Each private field has one getter and one setter, and neither validates nor
 * derives anything, so a value comes back exactly as it was set.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.selsano.apps.danone_ssv_apps.ref.OutletType;

public class OutletSurveyDTO {
    private String nama;
    private OutletType tipeOutlet;
    /**
     * Latitude and longitude are primitive doubles that start at 0.0, so an outlet whose position
     * was never set reads as 0,0 and cannot be told apart by this field alone from one really set
     * to zero.
     */
    private double latitude;
    private double longitude;
    private String address;

    /* Implemented Danone Product */
    private String produkDanoneJson;

    /* Implemented Competitor Product */
    private String produkKompetitorJson;

    /* POSM (need check avail or not) */
    private boolean posmPoster;
    /**
     * Like posmPoster above, each POSM flag is a primitive boolean that starts false, so an outlet
     * whose flags are never set reads as having none of these items.
     */
    private boolean posmShopblind;
    private boolean posmBlueChiller;
    private boolean posmWhiteChiller;
    private boolean posmOtherBrand;

    private String programKompetitor;
    private String rencanaTindakLanjut;

    /**
     * Boxed Long rather than long, so null can stand for a time not yet recorded; nothing here
     * checks that check-out comes after check-in.
     */
    private Long checkInTime;
    private Long checkOutTime;

    /**
     * The setter keeps the reference it is given, so later changes to that MarketVisitDTO object
     * also show through this survey.
     */
    private MarketVisitDTO marketVisit;

    public MarketVisitDTO getMarketVisit() {
        return marketVisit;
    }

    public void setMarketVisit(MarketVisitDTO marketVisit) {
        this.marketVisit = marketVisit;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public OutletType getTipeOutlet() {
        return tipeOutlet;
    }

    public void setTipeOutlet(OutletType tipeOutlet) {
        this.tipeOutlet = tipeOutlet;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the stored JSON text as is; this class never parses or checks it, so a malformed or
     * null string passes through untouched, and the same holds for the competitor product text.
     */
    public String getProdukDanoneJson() {
        return produkDanoneJson;
    }

    public void setProdukDanoneJson(String produkDanoneJson) {
        this.produkDanoneJson = produkDanoneJson;
    }

    public String getProdukKompetitorJson() {
        return produkKompetitorJson;
    }

    public void setProdukKompetitorJson(String produkKompetitorJson) {
        this.produkKompetitorJson = produkKompetitorJson;
    }

    public boolean isPosmPoster() {
        return posmPoster;
    }

    public void setPosmPoster(boolean posmPoster) {
        this.posmPoster = posmPoster;
    }

    public boolean isPosmShopblind() {
        return posmShopblind;
    }

    public void setPosmShopblind(boolean posmShopblind) {
        this.posmShopblind = posmShopblind;
    }

    public boolean isPosmBlueChiller() {
        return posmBlueChiller;
    }

    public void setPosmBlueChiller(boolean posmBlueChiller) {
        this.posmBlueChiller = posmBlueChiller;
    }

    public boolean isPosmWhiteChiller() {
        return posmWhiteChiller;
    }

    public void setPosmWhiteChiller(boolean posmWhiteChiller) {
        this.posmWhiteChiller = posmWhiteChiller;
    }

    public boolean isPosmOtherBrand() {
        return posmOtherBrand;
    }

    public void setPosmOtherBrand(boolean posmOtherBrand) {
        this.posmOtherBrand = posmOtherBrand;
    }

    public String getProgramKompetitor() {
        return programKompetitor;
    }

    public void setProgramKompetitor(String programKompetitor) {
        this.programKompetitor = programKompetitor;
    }

    public String getRencanaTindakLanjut() {
        return rencanaTindakLanjut;
    }

    public void setRencanaTindakLanjut(String rencanaTindakLanjut) {
        this.rencanaTindakLanjut = rencanaTindakLanjut;
    }

    public Long getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(Long checkInTime) {
        this.checkInTime = checkInTime;
    }

    public Long getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(Long checkOutTime) {
        this.checkOutTime = checkOutTime;
    }
}
