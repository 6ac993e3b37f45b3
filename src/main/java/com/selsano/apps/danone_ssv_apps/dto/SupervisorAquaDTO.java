package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;

/**
 * Also parsed by the plain Gson of the working plan screens, so it holds no Date field.
 */
public class SupervisorAquaDTO implements Serializable {
    private Long id;
    private String name;
    private DepoDTO depo;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DepoDTO getDepo() {
        return depo;
    }
}
