package com.selsano.apps.danone_ssv_apps.dto;

/**
 * Newest published app version, compared as a decimal with the installed one.
 */
public class AndroidVersionDTO {
    private Double version;

    public Double getVersion() {
        return version;
    }
}
