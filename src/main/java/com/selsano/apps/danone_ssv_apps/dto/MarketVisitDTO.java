/*
 * Describes one market visit by a supervisor to a preseller on a date, with both ids and names
 * flattened into the object. MarketVisitFullDTO holds the same visit with nested PresellerDTO and
 * SupervisorDistributorDTO objects instead. This class has no Gson annotations.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.util.Date;

public class MarketVisitDTO {
    /**
     * The field is spelled Id with a capital, so the setter assigns it without this; the accessors
     * still expose it as the bean property id.
     */
    private  Long Id;
    private  Long presellerId;
    private  String presellerName;
    private  Long supervisorId;
    private  String supervisorName;
    private   boolean byAqua=false;
    private Date visitDate;

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public Long getPresellerId() {
        return presellerId;
    }

    public void setPresellerId(Long presellerId) {
        this.presellerId = presellerId;
    }

    public String getPresellerName() {
        return presellerName;
    }

    public void setPresellerName(String presellerName) {
        this.presellerName = presellerName;
    }

    public Long getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(Long supervisorId) {
        this.supervisorId = supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public boolean isByAqua() {
        return byAqua;
    }

    public void setByAqua(boolean byAqua) {
        this.byAqua = byAqua;
    }

    public Date getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(Date visitDate) {
        this.visitDate = visitDate;
    }
}
