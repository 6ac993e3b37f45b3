/*
 * Exam result for Gson: counts of correct and incorrect answers, a score and a pass flag. The
 * counts and the score are primitives, so JSON without them leaves 0 or 0.0f, which cannot be told
 * apart from a real zero, while pass is boxed and stays null when absent.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExamReportDTO {
    @Expose
    @SerializedName("totalCorrectAnswer")
    private int totalCorrectAnswer;

    @Expose
    @SerializedName("totalInCorrectAnswer")
    private int totalInCorrectAnswer;

    /**
     * A float taken as given; nothing in this class derives it from the two counts.
     */
    @Expose
    @SerializedName("score")
    private float score;

    @Expose
    @SerializedName("pass")
    private Boolean pass;

    public int getTotalCorrectAnswer() {
        return totalCorrectAnswer;
    }

    public void setTotalCorrectAnswer(int totalCorrectAnswer) {
        this.totalCorrectAnswer = totalCorrectAnswer;
    }

    public int getTotalInCorrectAnswer() {
        return totalInCorrectAnswer;
    }

    public void setTotalInCorrectAnswer(int totalInCorrectAnswer) {
        this.totalInCorrectAnswer = totalInCorrectAnswer;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public Boolean getPass() {
        return pass;
    }

    public void setPass(Boolean pass) {
        this.pass = pass;
    }
}
