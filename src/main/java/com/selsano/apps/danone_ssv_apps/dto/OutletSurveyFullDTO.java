/*
 * Holds the same outlet survey fields as OutletSurveyDTO, except that it has no check-in or
 * check-out time and links to a MarketVisitFullDTO instead of a MarketVisitDTO. Every field is
 * private with one plain getter and setter, and no value is checked or derived, so data set by a
 * caller is returned unchanged.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.selsano.apps.danone_ssv_apps.ref.OutletType;

public class OutletSurveyFullDTO {
    private String nama;
    private OutletType tipeOutlet;
    /**
     * Primitive coordinates start at 0.0, so an unset position reads as 0,0 rather than null.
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
     * Each POSM flag, including posmPoster above, is a primitive boolean that starts false until
     * its setter is called with true.
     */
    private boolean posmShopblind;
    private boolean posmBlueChiller;
    private boolean posmWhiteChiller;
    private boolean posmOtherBrand;

    private String programKompetitor;
    private String rencanaTindakLanjut;

    /**
     * Typed as MarketVisitFullDTO, so code moving data between this class and OutletSurveyDTO must
     * convert the visit object as well as copy the fields.
     */
    private MarketVisitFullDTO marketVisit;

    public MarketVisitFullDTO getMarketVisit() {
        return marketVisit;
    }

    public void setMarketVisit(MarketVisitFullDTO marketVisit) {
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
     * The product text is stored and returned unparsed; a null or malformed JSON string reaches
     * the caller unchanged.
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
}
