package com.selsano.apps.danone_ssv_apps.dto;

import java.util.List;

/**
 * An exam question. options must not be null; an empty list makes it a true/false question.
 */
public class Question {
    private Long id;
    private String questionText;
    private List<Option> options;

    public Long getId() {
        return id;
    }

    public String getQuestionText() {
        return questionText;
    }

    public List<Option> getOptions() {
        return options;
    }
}
