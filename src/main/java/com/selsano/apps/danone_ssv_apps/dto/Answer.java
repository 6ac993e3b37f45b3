/*
 * One answer for Gson: questionId plus two boxed answer fields, answerPilihanGanda as a Long and
 * answerBenarSalah as a Boolean. Either answer field can be left null, and a default Gson leaves
 * null fields out of the JSON it writes.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Answer {

    @Expose
    @SerializedName("questionId")
    private Long questionId;

    @Expose
    @SerializedName("answerPilihanGanda")
    private Long answerPilihanGanda;

    @Expose
    @SerializedName("answerBenarSalah")
    private Boolean answerBenarSalah;

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public Long getAnswerPilihanGanda() {
        return answerPilihanGanda;
    }

    public void setAnswerPilihanGanda(Long answerPilihanGanda) {
        this.answerPilihanGanda = answerPilihanGanda;
    }

    public Boolean getAnswerBenarSalah() {
        return answerBenarSalah;
    }

    public void setAnswerBenarSalah(Boolean answerBenarSalah) {
        this.answerBenarSalah = answerBenarSalah;
    }
}
