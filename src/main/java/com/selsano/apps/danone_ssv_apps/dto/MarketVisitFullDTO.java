/*
 * Holds a market visit with the preseller and supervisor as whole nested objects rather than the
 * flat ids and names of MarketVisitDTO; the supervisor slot is typed SupervisorDistributorDTO, and
 * byAqua is stored as a separate flag.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.util.Date;

public class MarketVisitFullDTO {
    private  Long Id;
    private PresellerDTO preseller;
    private SupervisorDistributorDTO supervisor;

    /**
     * A primitive flag, so it is false unless set and never null.
     */
    private   boolean byAqua=false;
    private Date visitDate;

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public PresellerDTO getPreseller() {
        return preseller;
    }

    public void setPreseller(PresellerDTO preseller) {
        this.preseller = preseller;
    }

    public SupervisorDistributorDTO getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(SupervisorDistributorDTO supervisor) {
        this.supervisor = supervisor;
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
