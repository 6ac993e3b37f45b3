/*
 * Carries one wallboard monitoring record as a Gson-mapped bean: each field is bound to an
 * explicit JSON key by @SerializedName, and the getters and setters only read and write those
 * fields, with no checks or conversion. Every field is a boxed or reference type, so a key missing
 * from the JSON leaves the field null rather than false or 0. Each field carries @Expose, so all
 * of them are still mapped when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WallboardMonitoringDTO {
    /**
     * A distributor supervisor and an aqua supervisor are held side by side, and the class neither
     * requires one of them nor ties them to the byAqua flag.
     */
    @SerializedName("supervisorDistributor")
    @Expose
    private SupervisorDistributorDTO supervisorDistributor;
    @SerializedName("supervisorAqua")
    @Expose
    private SupervisorAquaDTO supervisorAqua;
    /**
     * Latitude and longitude are set independently, so one can be null while the other is present,
     * and unboxing either one without a null check throws NullPointerException.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("wallboardDatetime")
    @Expose
    private Long wallboardDatetime;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("byAqua")
    @Expose
    private Boolean byAqua;
    /**
     * The three photo paths are separate slots, and any of them may be null regardless of the
     * others.
     */
    @SerializedName("pathPhoto1")
    @Expose
    private String pathPhoto1;
    @SerializedName("pathPhoto2")
    @Expose
    private String pathPhoto2;
    @SerializedName("pathPhoto3")
    @Expose
    private String pathPhoto3;

    /**
     * Returns the stored Boolean as it is, so check for null before using it as a condition.
     */
    public Boolean getByAqua() {
        return byAqua;
    }

    public void setByAqua(Boolean byAqua) {
        this.byAqua = byAqua;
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

    public Long getWallboardDatetime() {
        return wallboardDatetime;
    }

    public void setWallboardDatetime(Long wallboardDatetime) {
        this.wallboardDatetime = wallboardDatetime;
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
}
