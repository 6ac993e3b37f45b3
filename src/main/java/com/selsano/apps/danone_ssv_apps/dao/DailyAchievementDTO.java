/*
 * Carries one daily achievement record: the distributor, preseller and supervisors it belongs to,
 * its date, five achievement figures and a flag per figure. It is a plain mutable bean with a
 * getter and setter per field and no logic. Nothing here derives a flag from its figure or ties
 * presellerId to preseller, so callers must keep such pairs consistent.
 */
package com.selsano.apps.danone_ssv_apps.dao;

import com.selsano.apps.danone_ssv_apps.dto.DistributorDTO;
import com.selsano.apps.danone_ssv_apps.dto.PresellerDTO;
import com.selsano.apps.danone_ssv_apps.dto.SupervisorAquaDTO;
import com.selsano.apps.danone_ssv_apps.dto.SupervisorDistributorDTO;

import java.util.Date;

public class DailyAchievementDTO {

    private DistributorDTO distributor;
    /**
     * Held beside the preseller object; the bean does not check that the two agree.
     */
    private Long presellerId;
    private SupervisorDistributorDTO supervisorDistributor;
    /**
     * Both supervisor references can be set at once; the byAqua flag below is separate and not
     * tied to which one is filled.
     */
    private SupervisorAquaDTO supervisorAqua;
    private PresellerDTO preseller;
    /**
     * The Date is stored and returned as the same object, so changing it outside changes this
     * record too.
     */
    private Date achivementDate;
    /**
     * Primitive doubles, so a figure never set reads as 0.0 rather than null.
     */
    private double achievementVolume;
    private double achievementEC;
    private double achievementCPR;
    private double achievementECR;
    private double achievementSkuStrore;
    private boolean byAqua;
    /**
     * Each achieved flag pairs with the figure of the same name above and, being primitive, is
     * false until set.
     */
    private boolean volumeAchieved;
    private boolean ecAchieved;
    private boolean cprAchieved;
    private boolean ecrAchieved;
    private boolean skuStoreAchieved;

    /**
     * Getters return fields as stored, with no defaults substituted for null references.
     */
    public DistributorDTO getDistributor() {
        return distributor;
    }

    public void setDistributor(DistributorDTO distributor) {
        this.distributor = distributor;
    }

    public Long getPresellerId() {
        return presellerId;
    }

    public void setPresellerId(Long presellerId) {
        this.presellerId = presellerId;
    }

    public SupervisorDistributorDTO getSupervisorDistributor() {
        return supervisorDistributor;
    }

    public void setSupervisorDistributor(SupervisorDistributorDTO supervisorDistributor) {
        this.supervisorDistributor = supervisorDistributor;
    }

    public SupervisorAquaDTO getSupervisorAqua() {
        return supervisorAqua;
    }

    public void setSupervisorAqua(SupervisorAquaDTO supervisorAqua) {
        this.supervisorAqua = supervisorAqua;
    }

    public PresellerDTO getPreseller() {
        return preseller;
    }

    public void setPreseller(PresellerDTO preseller) {
        this.preseller = preseller;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public Date getAchivementDate() {
        return achivementDate;
    }

    public void setAchivementDate(Date achivementDate) {
        this.achivementDate = achivementDate;
    }

    public double getAchievementVolume() {
        return achievementVolume;
    }

    public void setAchievementVolume(double achievementVolume) {
        this.achievementVolume = achievementVolume;
    }

    public double getAchievementEC() {
        return achievementEC;
    }

    public void setAchievementEC(double achievementEC) {
        this.achievementEC = achievementEC;
    }

    public double getAchievementCPR() {
        return achievementCPR;
    }

    public void setAchievementCPR(double achievementCPR) {
        this.achievementCPR = achievementCPR;
    }

    public double getAchievementECR() {
        return achievementECR;
    }

    public void setAchievementECR(double achievementECR) {
        this.achievementECR = achievementECR;
    }

    public double getAchievementSkuStrore() {
        return achievementSkuStrore;
    }

    public void setAchievementSkuStrore(double achievementSkuStrore) {
        this.achievementSkuStrore = achievementSkuStrore;
    }

    public boolean isByAqua() {
        return byAqua;
    }

    public void setByAqua(boolean byAqua) {
        this.byAqua = byAqua;
    }

    public boolean isVolumeAchieved() {
        return volumeAchieved;
    }

    public void setVolumeAchieved(boolean volumeAchieved) {
        this.volumeAchieved = volumeAchieved;
    }

    public boolean isEcAchieved() {
        return ecAchieved;
    }

    public void setEcAchieved(boolean ecAchieved) {
        this.ecAchieved = ecAchieved;
    }

    public boolean isCprAchieved() {
        return cprAchieved;
    }

    public void setCprAchieved(boolean cprAchieved) {
        this.cprAchieved = cprAchieved;
    }

    public boolean isEcrAchieved() {
        return ecrAchieved;
    }

    public void setEcrAchieved(boolean ecrAchieved) {
        this.ecrAchieved = ecrAchieved;
    }

    public boolean isSkuStoreAchieved() {
        return skuStoreAchieved;
    }

    /**
     * Like every setter here, stores the value without any check.
     */
    public void setSkuStoreAchieved(boolean skuStoreAchieved) {
        this.skuStoreAchieved = skuStoreAchieved;
    }
}
