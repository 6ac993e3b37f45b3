/*
 * An area with its id and name, plus the region and distributor it belongs to, all read through
 * getters.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;

public class AreaDTO implements Serializable {
    private Long id;
    private String name;
    /**
     * The nested records are Serializable as well, which Java serialization of this object
     * requires.
     */
    private RegionDTO region;
    private DistributorDTO distributor;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public RegionDTO getRegion() {
        return region;
    }

    public DistributorDTO getDistributor() {
        return distributor;
    }
}
