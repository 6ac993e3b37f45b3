package com.selsano.apps.danone_ssv_apps.dto;

import java.util.List;

/**
 * An exam with its questions grouped in sections.
 */
public class ExamQuestionDTO {
    private Long id;
    private List<Section> sections;

    public Long getId() {
        return id;
    }

    public List<Section> getSections() {
        return sections;
    }
}
