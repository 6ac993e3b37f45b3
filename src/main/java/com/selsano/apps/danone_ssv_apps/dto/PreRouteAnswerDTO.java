package com.selsano.apps.danone_ssv_apps.dto;

/**
 * One answered question. Only the first answer of a list carries the preRoute.
 */
public class PreRouteAnswerDTO {
    private QuestionDTO question;
    private Integer point;
    private PreRouteDTO preRoute;

    public QuestionDTO getQuestion() {
        return question;
    }

    public void setQuestion(QuestionDTO question) {
        this.question = question;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setPreRoute(PreRouteDTO preRoute) {
        this.preRoute = preRoute;
    }
}
