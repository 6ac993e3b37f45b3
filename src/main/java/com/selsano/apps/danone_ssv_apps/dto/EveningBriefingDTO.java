/*
 * Holds one evening briefing record for Gson: whether it was run by Aqua, whether the morning
 * briefing was done, a distributor supervisor and an Aqua supervisor as nested objects, the
 * preseller count, a position with its address, start and finish times, notes, up to three photo
 * paths, and record metadata (id, version, disabled, createdTime). Every field is @Expose and
 * either boxed or an object, so any of them can be null, and a default Gson leaves null fields out
 * of its output. Gson serializes the two nested supervisor objects recursively through their own
 * field mappings.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EveningBriefingDTO {

    @Expose
    @SerializedName("byAqua")
    private Boolean byAqua;

    @Expose
    @SerializedName("doMorningBriefing")
    private Boolean doMorningBriefing;

    /**
     * Both supervisor objects exist side by side; this class does not tie which of them is filled
     * to the byAqua flag.
     */
    @Expose
    @SerializedName("supervisorDistributor")
    private SupervisorDistributorDTO supervisorDistributor;

    @Expose
    @SerializedName("supervisorAqua")
    private SupervisorAquaDTO supervisorAqua;

    @Expose
    @SerializedName("totalPreseller")
    private Long totalPreseller;

    /**
     * Boxed Doubles, so the position stays null when it is never set, rather than defaulting to
     * 0.0.
     */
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
     * Start and finish are raw Long values; this class does no ordering or range check between
     * them.
     */
    @Expose
    @SerializedName("startDateTime")
    private Long startDateTime;

    @Expose
    @SerializedName("finishDateTime")
    private Long finishDateTime;

    @Expose
    @SerializedName("notes")
    private String notes;

    /**
     * Three fixed photo slots rather than a list, so a fourth photo would need a new field and a
     * new JSON key.
     */
    @Expose
    @SerializedName("pathPhoto1")
    private String pathPhoto1;

    @Expose
    @SerializedName("pathPhoto2")
    private String pathPhoto2;

    @Expose
    @SerializedName("pathPhoto3")
    private String pathPhoto3;

    @Expose
    @SerializedName("id")
    private Long id;

    /**
     * A String, so Gson reads a JSON string here and also accepts a JSON number, turning it into
     * its text.
     */
    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("disabled")
    private Boolean disabled;

    /**
     * Raw Long timestamp, which Gson maps directly from a JSON number.
     */
    @Expose
    @SerializedName("createdTime")
    private Long createdTime;

    public Boolean getByAqua() {
        return byAqua;
    }

    public void setByAqua(Boolean byAqua) {
        this.byAqua = byAqua;
    }

    public Boolean getDoMorningBriefing() {
        return doMorningBriefing;
    }

    public void setDoMorningBriefing(Boolean doMorningBriefing) {
        this.doMorningBriefing = doMorningBriefing;
    }

    public SupervisorDistributorDTO getSupervisorDistributor() {
        return supervisorDistributor;
    }

    public void setSupervisorDistributor(SupervisorDistributorDTO supervisorDistributor) {
        this.supervisorDistributor = supervisorDistributor;
    }

    public SupervisorAquaDTO getSupervisorAqua() {
        return supervisorAqua;
    }

    public void setSupervisorAqua(SupervisorAquaDTO supervisorAqua) {
        this.supervisorAqua = supervisorAqua;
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

    public String getPathPhoto1() {
        return pathPhoto1;
    }

    public void setPathPhoto1(String pathPhoto1) {
        this.pathPhoto1 = pathPhoto1;
    }

    public String getPathPhoto2() {
        return pathPhoto2;
    }

    public void setPathPhoto2(String pathPhoto2) {
        this.pathPhoto2 = pathPhoto2;
    }

    public String getPathPhoto3() {
        return pathPhoto3;
    }

    public void setPathPhoto3(String pathPhoto3) {
        this.pathPhoto3 = pathPhoto3;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }
}
