/*
 * A write-only exam submission: setters fill the exam id, the timing, the position and the answer
 * list, and it defines no getters.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.util.List;

/**
 * Answers to one exam, with its start and end times in epoch milliseconds.
 */
public class QuestionAnswerDTO {
    private Long examId;
    private Long startTime;
    private Long endTime;
    /**
     * Boxed Double, so the position stays null if it is never set.
     */
    private Double latitude;
    private Double longitude;
    /**
     * setAnswers stores the list reference it is given, so later changes to that list show up
     * here.
     */
    private List<Answer> answers;

    public void setExamId(Long examId) {
        this.examId = examId;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }
}
