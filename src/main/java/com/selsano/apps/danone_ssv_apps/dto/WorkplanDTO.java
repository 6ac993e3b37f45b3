/*
 * Describes one workplan as Gson maps it: an id, a schedule value, a status string, four attached
 * manager or supervisor objects, and nested lists of activities and notes. The accessors store and
 * return the same object references, so a list taken from a getter is the list held here, and
 * changes made to it show up in this object. Every field stays null until it is set or supplied by
 * the JSON.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkplanDTO {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("scheduledAt")
    @Expose
    private Long scheduledAt;
    /**
     * Kept as free text rather than as the WorkplanStatus enum, so WorkplanStatus.valueOf on it
     * throws IllegalArgumentException unless the text matches a constant name exactly, such as
     * In_Progress_Manager.
     */
    @SerializedName("workplanStatus")
    @Expose
    private String workplanStatus;
    @SerializedName("depoManager")
    @Expose
    private DepoManagerDTO depoManager;
    @SerializedName("supervisorDistributor")
    @Expose
    private SupervisorDistributorDTO supervisorDistributor;
    @SerializedName("areaManager")
    @Expose
    private AreaManagerDTO areaManager;
    @SerializedName("supervisorAqua")
    @Expose
    private SupervisorAquaDTO supervisorAqua;

    /**
     * The explicit null is the same as the default, so JSON with no workplanActivities array
     * leaves the getter returning null, not an empty list.
     */
    @SerializedName("workplanActivities")
    @Expose
    private List<WorkplanActivityDTO> workplanActivities = null;

    /**
     * The JSON key is workplanNotes, while the field and its accessors use workplanNoteDTOS.
     */
    @SerializedName("workplanNotes")
    @Expose
    private List<WorkplanNoteDTO> workplanNoteDTOS = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getScheduledAt() {
        return scheduledAt;
    }

    public void setScheduledAt(Long scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public String getWorkplanStatus() {
        return workplanStatus;
    }

    public void setWorkplanStatus(String workplanStatus) {
        this.workplanStatus = workplanStatus;
    }

    public DepoManagerDTO getDepoManager() {
        return depoManager;
    }

    public void setDepoManager(DepoManagerDTO depoManager) {
        this.depoManager = depoManager;
    }

    public SupervisorDistributorDTO getSupervisorDistributor() {
        return supervisorDistributor;
    }

    public void setSupervisorDistributor(SupervisorDistributorDTO supervisorDistributor) {
        this.supervisorDistributor = supervisorDistributor;
    }

    public List<WorkplanActivityDTO> getWorkplanActivities() {
        return workplanActivities;
    }

    public void setWorkplanActivities(List<WorkplanActivityDTO> workplanActivities) {
        this.workplanActivities = workplanActivities;
    }

    public List<WorkplanNoteDTO> getWorkplanNoteDTOS() {
        return workplanNoteDTOS;
    }

    public void setWorkplanNoteDTOS(List<WorkplanNoteDTO> workplanNoteDTOS) {
        this.workplanNoteDTOS = workplanNoteDTOS;
    }

    public AreaManagerDTO getAreaManager() {
        return areaManager;
    }

    public void setAreaManager(AreaManagerDTO areaManager) {
        this.areaManager = areaManager;
    }

    public SupervisorAquaDTO getSupervisorAqua() {
        return supervisorAqua;
    }

    public void setSupervisorAqua(SupervisorAquaDTO supervisorAqua) {
        this.supervisorAqua = supervisorAqua;
    }
}
