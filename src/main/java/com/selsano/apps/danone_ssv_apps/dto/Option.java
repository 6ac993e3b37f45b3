/*
 * An exam answer option with its id and the text shown for it.
 */
package com.selsano.apps.danone_ssv_apps.dto;

public class Option {
    private Long id;
    private String optionText;

    public Long getId() {
        return id;
    }

    public String getOptionText() {
        return optionText;
    }
}
