/*
 * Carries the data of one morning briefing as JSON through Gson: the place as latitude, longitude
 * and address, start and finish times, a preseller total, notes, and the supervisor who held it.
 * MorningBriefingDetailDTO repeats all these fields and adds an id, photo paths and record
 * metadata. The two share no parent class, so a field added to one does not appear in the other.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MorningBriefingDTO {
    @Expose
    @SerializedName("byAqua")
    private Boolean byAqua;
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * Start and finish times are kept as Long numbers with no unit fixed here; both are boxed and
     * stay null when absent.
     */
    @Expose
    @SerializedName("startDateTime")
    private Long startDateTime;
    @Expose
    @SerializedName("finishDateTime")
    private Long finishDateTime;
    @Expose
    @SerializedName("totalPreseller")
    private Long totalPreseller;
    @Expose
    @SerializedName("notes")
    private String notes;
    /**
     * Neither nested supervisor object has a getter or setter in this class; Gson fills and writes
     * them directly through field reflection.
     */
    @Expose
    @SerializedName("supervisorDistributor")
    private SupervisorDistributorDTO supervisorDistributor;
    @Expose
    @SerializedName("supervisorAqua")
    private SupervisorAquaDTO supervisorAqua;

    public Boolean getByAqua() {
        return byAqua;
    }

    public void setByAqua(Boolean byAqua) {
        this.byAqua = byAqua;
    }

    public Long getTotalPreseller() {
        return totalPreseller;
    }

    public void setTotalPreseller(Long totalPreseller) {
        this.totalPreseller = totalPreseller;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Long getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(Long finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
