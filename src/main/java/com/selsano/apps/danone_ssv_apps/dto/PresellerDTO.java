package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;

/**
 * Also parsed by the plain Gson of the working plan screens and sent back inside WorkplanDTO, so
 * it holds no Date field and keeps its id.
 */
public class PresellerDTO implements Serializable {
    private Long id;
    private String name;
    private String suggestion;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
