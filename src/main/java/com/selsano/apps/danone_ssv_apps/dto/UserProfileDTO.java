/*
 * A read-only profile record whose getters return plain text fields and the region, area, depo and
 * supervisor as nested records.
 */
package com.selsano.apps.danone_ssv_apps.dto;

/**
 * Profile of the logged-in user. Any field may be null.
 */
public class UserProfileDTO {
    private String no;
    private String email;
    private String fullname;
    private String title;
    private String userAccess;
    /**
     * Region, area and depo are held as separate fields, apart from the chain that runs from depo
     * to area to region, so each can be null on its own.
     */
    private RegionDTO region;
    private AreaDTO area;
    private DepoDTO depo;
    /**
     * The supervisor record, which carries its own depo.
     */
    private SupervisorAquaDTO spvAqua;

    public String getNo() {
        return no;
    }

    public String getEmail() {
        return email;
    }

    public String getFullname() {
        return fullname;
    }

    public String getTitle() {
        return title;
    }

    public String getUserAccess() {
        return userAccess;
    }

    public RegionDTO getRegion() {
        return region;
    }

    public AreaDTO getArea() {
        return area;
    }

    public DepoDTO getDepo() {
        return depo;
    }

    public SupervisorAquaDTO getSpvAqua() {
        return spvAqua;
    }
}
