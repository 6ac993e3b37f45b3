/*
 * A serializable distributor that holds only a name and is nested in AreaDTO.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;

public class DistributorDTO implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
