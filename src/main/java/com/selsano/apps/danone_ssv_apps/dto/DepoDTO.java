/*
 * A depo record with its id, its name and the AreaDTO it sits in, which in turn carries the region
 * and distributor.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;

public class DepoDTO implements Serializable {
    private Long id;
    private String name;
    private AreaDTO area;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AreaDTO getArea() {
        return area;
    }
}
