package com.selsano.apps.danone_ssv_apps.dto;

/**
 * A knowledge module. takeExam and examDTO must be present: the list screen reads both without a
 * null check.
 */
public class ModuleDTO {
    private Long id;
    private String name;
    private String description;
    private Boolean takeExam;
    private ExamDTO examDTO;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getTakeExam() {
        return takeExam;
    }

    public ExamDTO getExamDTO() {
        return examDTO;
    }
}
