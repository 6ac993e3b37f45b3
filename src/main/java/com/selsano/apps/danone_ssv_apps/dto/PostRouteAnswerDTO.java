package com.selsano.apps.danone_ssv_apps.dto;

/**
 * One answered question. Only the first answer of a list carries the postRoute.
 */
public class PostRouteAnswerDTO {
    private QuestionDTO question;
    private Integer point;
    private PostRouteDTO postRoute;

    public QuestionDTO getQuestion() {
        return question;
    }

    public void setQuestion(QuestionDTO question) {
        this.question = question;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setPostRoute(PostRouteDTO postRoute) {
        this.postRoute = postRoute;
    }
}
