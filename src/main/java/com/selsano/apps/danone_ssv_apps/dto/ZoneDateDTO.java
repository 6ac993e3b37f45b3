/*
 * Bundles a date-time, an offset and a zone as three nested Gson-mapped objects under their own
 * JSON keys, with accessors that only read and write them.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Package-private, so only classes in the dto package can name this type, even though its
 * accessors are public.
 */
class ZoneDateDTO {
    @SerializedName("dateTimeDTO")
    @Expose
    private DateTimeDTO dateTimeDTO;
    @SerializedName("offsetDTO")
    @Expose
    private OffsetDTO offsetDTO;
    @SerializedName("zone")
    @Expose
    private ZoneDTO zone;

    public DateTimeDTO getDateTimeDTO() {
        return dateTimeDTO;
    }

    public void setDateTimeDTO(DateTimeDTO dateTimeDTO) {
        this.dateTimeDTO = dateTimeDTO;
    }

    public OffsetDTO getOffsetDTO() {
        return offsetDTO;
    }

    public void setOffsetDTO(OffsetDTO offsetDTO) {
        this.offsetDTO = offsetDTO;
    }

    public ZoneDTO getZone() {
        return zone;
    }

    public void setZone(ZoneDTO zone) {
        this.zone = zone;
    }
}
