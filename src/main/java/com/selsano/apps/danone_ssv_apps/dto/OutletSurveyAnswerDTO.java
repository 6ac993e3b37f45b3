package com.selsano.apps.danone_ssv_apps.dto;

/**
 * One answered question. Only the first answer of a list carries the outlet.
 */
public class OutletSurveyAnswerDTO {
    private QuestionDTO question;
    private Integer point;
    private OutletSurveyDTO outlet;

    public QuestionDTO getQuestion() {
        return question;
    }

    public void setQuestion(QuestionDTO question) {
        this.question = question;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setOutlet(OutletSurveyDTO outlet) {
        this.outlet = outlet;
    }
}
