package com.selsano.apps.danone_ssv_apps.dto;

/**
 * One answered question. Only the first answer of a list carries the onRoute.
 */
public class OnRouteAnswerDTO {
    private QuestionDTO question;
    private Integer point;
    private OnRouteDTO onRoute;

    public QuestionDTO getQuestion() {
        return question;
    }

    public void setQuestion(QuestionDTO question) {
        this.question = question;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setOnRoute(OnRouteDTO onRoute) {
        this.onRoute = onRoute;
    }
}
