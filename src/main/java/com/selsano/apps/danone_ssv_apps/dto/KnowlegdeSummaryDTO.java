/*
 * Summarizes knowledge test results for one distributor, depo, area and region over a period. It
 * holds the totalPss and pssTakenTest counts, the take and pass rates, the high, average and
 * lowest scores, the average time, and the per-person KnowledgeResultDTO rows. Gson reads and
 * writes it under the annotated keys and nests each row with that row's own key names. The class
 * holds values only; all counting and averaging is done by whoever fills it.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KnowlegdeSummaryDTO {

    @Expose
    @SerializedName("distributor")
    private String distributor;

    @Expose
    @SerializedName("depo")
    private String depo;

    @Expose
    @SerializedName("area")
    private String area;

    @Expose
    @SerializedName("region")
    private String region;
    @Expose
    @SerializedName("period")
    private String period;

    /**
     * The counts are held as Double, so under Gson's default number handling a whole count such as
     * 12 is written to JSON as 12.0.
     */
    @Expose
    @SerializedName("totalPss")
    private Double totalPss;

    @Expose
    @SerializedName("pssTakenTest")
    private Double pssTakenTest;

    /**
     * The two rates are Strings, not numbers, so the caller fixes any rounding or percent sign and
     * the text is sent as is; they cannot be recomputed from here without parsing.
     */
    @Expose
    @SerializedName("pssTakenTestPercentage")
    private String pssTakenTestPercentage;

    @Expose
    @SerializedName("pssPassTestPercentage")
    private String pssPassTestPercentage;

    @Expose
    @SerializedName("highScore")
    private Double highScore;

    /**
     * averageScore is text while highScore and lowestScore are Double, so the three cannot be
     * compared without converting averageScore first.
     */
    @Expose
    @SerializedName("averageScore")
    private String averageScore;

    @Expose
    @SerializedName("lowestScore")
    private Double lowestScore;

    @Expose
    @SerializedName("averageTimeTotal")
    private String averageTimeTotal;

    /**
     * The JSON key is knowledgeResult while the field and accessors use knowledgeResultDTO. The
     * list starts as null and stays null if the key is absent, so check it before iterating.
     */
    @Expose
    @SerializedName("knowledgeResult")
    private List<KnowledgeResultDTO> knowledgeResultDTO = null;

    public String getDistributor() {
        return distributor;
    }

    public void setDistributor(String distributor) {
        this.distributor = distributor;
    }

    public String getDepo() {
        return depo;
    }

    public void setDepo(String depo) {
        this.depo = depo;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public Double getTotalPss() {
        return totalPss;
    }

    public void setTotalPss(Double totalPss) {
        this.totalPss = totalPss;
    }

    public Double getPssTakenTest() {
        return pssTakenTest;
    }

    public void setPssTakenTest(Double pssTakenTest) {
        this.pssTakenTest = pssTakenTest;
    }

    public String getPssTakenTestPercentage() {
        return pssTakenTestPercentage;
    }

    public void setPssTakenTestPercentage(String pssTakenTestPercentage) {
        this.pssTakenTestPercentage = pssTakenTestPercentage;
    }

    public String getPssPassTestPercentage() {
        return pssPassTestPercentage;
    }

    public void setPssPassTestPercentage(String pssPassTestPercentage) {
        this.pssPassTestPercentage = pssPassTestPercentage;
    }

    public Double getHighScore() {
        return highScore;
    }

    public void setHighScore(Double highScore) {
        this.highScore = highScore;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(String averageScore) {
        this.averageScore = averageScore;
    }

    public Double getLowestScore() {
        return lowestScore;
    }

    public void setLowestScore(Double lowestScore) {
        this.lowestScore = lowestScore;
    }

    public String getAverageTimeTotal() {
        return averageTimeTotal;
    }

    public void setAverageTimeTotal(String averageTimeTotal) {
        this.averageTimeTotal = averageTimeTotal;
    }

    public List<KnowledgeResultDTO> getKnowledgeResultDTO() {
        return knowledgeResultDTO;
    }

    public void setKnowledgeResultDTO(List<KnowledgeResultDTO> knowledgeResultDTO) {
        this.knowledgeResultDTO = knowledgeResultDTO;
    }
}
