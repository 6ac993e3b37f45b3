/*
 * One survey option with its id, the point it carries and its text, read through getters.
 */
package com.selsano.apps.danone_ssv_apps.dto;

public class QuestionOptionDTO {
    private Long id;
    private Integer point;
    private String text;

    public Long getId() {
        return id;
    }

    public Integer getPoint() {
        return point;
    }

    public String getText() {
        return text;
    }
}
