/*
 * A serializable region with an id and a name, nested in AreaDTO and UserProfileDTO.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;

public class RegionDTO implements Serializable {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
