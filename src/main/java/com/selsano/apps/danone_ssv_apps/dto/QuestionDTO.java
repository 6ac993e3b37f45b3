package com.selsano.apps.danone_ssv_apps.dto;

import java.util.List;

/**
 * One survey question with its options. It is echoed back inside the answers, so it is written
 * with Gson as well as read.
 */
public class QuestionDTO {
    private Long id;
    private Integer nr;
    private String title;
    private List<QuestionOptionDTO> questionOptionDTOs;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getNr() {
        return nr;
    }

    public String getTitle() {
        return title;
    }

    public List<QuestionOptionDTO> getQuestionOptionDTOs() {
        return questionOptionDTOs;
    }
}
