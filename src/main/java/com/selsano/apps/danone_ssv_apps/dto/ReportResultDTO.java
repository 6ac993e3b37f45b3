/*
 * Collects one person's report row: names of the person, coach, distributor and depo, then for
 * route riding, market visits and coaching a has-flag with a count, five double scores and the
 * free-text fields gaya, kelola and kontak. Every field is set and read independently through
 * plain accessors, with no calculation inside the class.
 */
package com.selsano.apps.danone_ssv_apps.dto;

public class ReportResultDTO {
    private String name;
    private String coachName;
    private String distributor;
    private String depo;

    /**
     * Each has-flag is stored apart from its count; nothing here keeps hasRR true exactly when
     * rrCount is above zero, so a caller filling one must set the other as well.
     */
    private boolean hasRR;
    private int rrCount;
    private boolean hasMV;
    private int mvCount;
    private boolean hasCoaching;
    private int coachingCount;

    /**
     * All five scores are stored doubles starting at 0.0; sumScore and finalScore are not derived
     * from knowledgeScore, rrScore or mvScore inside this class, so changing those three leaves
     * the sum and final values unchanged.
     */
    private double knowledgeScore;
    private double rrScore;
    private double mvScore;
    private double sumScore;
    private double finalScore;

    /**
     * gaya, kelola and kontak start null and are returned exactly as set.
     */
    private String gaya;
    private String kelola;
    private String kontak;

    /**
     * The no-argument constructor leaves every count and score at zero, every flag false and every
     * string null until the setters run.
     */
    public ReportResultDTO() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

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

    public boolean isHasRR() {
        return hasRR;
    }

    public void setHasRR(boolean hasRR) {
        this.hasRR = hasRR;
    }

    public int getRrCount() {
        return rrCount;
    }

    public void setRrCount(int rrCount) {
        this.rrCount = rrCount;
    }

    public boolean isHasMV() {
        return hasMV;
    }

    public void setHasMV(boolean hasMV) {
        this.hasMV = hasMV;
    }

    public int getMvCount() {
        return mvCount;
    }

    public void setMvCount(int mvCount) {
        this.mvCount = mvCount;
    }

    public boolean isHasCoaching() {
        return hasCoaching;
    }

    public void setHasCoaching(boolean hasCoaching) {
        this.hasCoaching = hasCoaching;
    }

    public int getCoachingCount() {
        return coachingCount;
    }

    public void setCoachingCount(int coachingCount) {
        this.coachingCount = coachingCount;
    }

    public double getKnowledgeScore() {
        return knowledgeScore;
    }

    public void setKnowledgeScore(double knowledgeScore) {
        this.knowledgeScore = knowledgeScore;
    }

    public double getRrScore() {
        return rrScore;
    }

    public void setRrScore(double rrScore) {
        this.rrScore = rrScore;
    }

    public double getMvScore() {
        return mvScore;
    }

    public void setMvScore(double mvScore) {
        this.mvScore = mvScore;
    }

    public double getSumScore() {
        return sumScore;
    }

    public void setSumScore(double sumScore) {
        this.sumScore = sumScore;
    }

    public double getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(double finalScore) {
        this.finalScore = finalScore;
    }

    public String getGaya() {
        return gaya;
    }

    public void setGaya(String gaya) {
        this.gaya = gaya;
    }

    public String getKelola() {
        return kelola;
    }

    public void setKelola(String kelola) {
        this.kelola = kelola;
    }

    public String getKontak() {
        return kontak;
    }

    public void setKontak(String kontak) {
        this.kontak = kontak;
    }
}
