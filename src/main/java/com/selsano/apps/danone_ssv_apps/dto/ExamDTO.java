package com.selsano.apps.danone_ssv_apps.dto;

/**
 * The exam of a module: its time limit in minutes and its description.
 */
public class ExamDTO {
    private Integer testTime;
    private String description;

    public Integer getTestTime() {
        return testTime;
    }

    public String getDescription() {
        return description;
    }
}
