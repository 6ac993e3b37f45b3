/*
 * Holds one person's test result for a modul: total score, counts of correct and incorrect answers
 * and an average time, along with spvDistributor, spvAqua and depo names, exchanged as JSON
 * through Gson. KnowlegdeSummaryDTO carries a list of these under its knowledgeResult key.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KnowledgeResultDTO {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("modul")
    private String modul;

    /**
     * totalScore, correctAnswer and incorrectAnswer are boxed, so they stay null when absent
     * rather than reading as zero.
     */
    @Expose
    @SerializedName("totalScore")
    private Double totalScore;

    @Expose
    @SerializedName("correctAnswer")
    private Long correctAnswer;

    @Expose
    @SerializedName("incorrectAnswer")
    private Long incorrectAnswer;

    /**
     * The average time is a String, so its format is whatever text the code that fills it
     * produces; nothing here parses it.
     */
    @Expose
    @SerializedName("timeAveragePss")
    private String timeAveragePss;

    /**
     * These two JSON keys start with a capital letter, unlike the field names and the other keys,
     * so a client must match SpvDistributor and SpvAqua exactly.
     */
    @Expose
    @SerializedName("SpvDistributor")
    private String spvDistributor;

    @Expose
    @SerializedName("SpvAqua")
    private String spvAqua;

    @Expose
    @SerializedName("depo")
    private String depo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpvDistributor() {
        return spvDistributor;
    }

    public void setSpvDistributor(String spvDistributor) {
        this.spvDistributor = spvDistributor;
    }

    public String getSpvAqua() {
        return spvAqua;
    }

    public void setSpvAqua(String spvAqua) {
        this.spvAqua = spvAqua;
    }

    public Double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Double totalScore) {
        this.totalScore = totalScore;
    }

    public Long getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(Long correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getDepo() {
        return depo;
    }

    public void setDepo(String depo) {
        this.depo = depo;
    }

    public Long getIncorrectAnswer() {
        return incorrectAnswer;
    }

    public void setIncorrectAnswer(Long incorrectAnswer) {
        this.incorrectAnswer = incorrectAnswer;
    }

    public String getTimeAveragePss() {
        return timeAveragePss;
    }

    public void setTimeAveragePss(String timeAveragePss) {
        this.timeAveragePss = timeAveragePss;
    }

    public String getModul() {
        return modul;
    }

    public void setModul(String modul) {
        this.modul = modul;
    }
}
