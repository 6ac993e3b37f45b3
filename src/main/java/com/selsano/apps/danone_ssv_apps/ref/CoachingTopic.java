/*
 * Lists the coaching topics, each holding a fixed display label that getValue returns.
 */
package com.selsano.apps.danone_ssv_apps.ref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum CoachingTopic {
    LeadershipSkill("Kemampuan Kepemimpinan"),
    CommunicationSkill("Kemampuan Komunikasi"),
    PresentationSkill("Kemampuan Presentasi"),
    Role_Responsibilities("Peran dan Tanggungjawab"),
    TechSkill_BasicCallProcedure("Keterampilan teknis Basic Call Procedure"),
    TechSkill_KPI("Keterampilan teknis KPI"),
    TechSkill_Channel_Segmentation("Keterampilan teknis Channel dan Segmentasi"),
    TechSkill_PerfectScore("Keterampilan teknis Garuda Store"),
    OnGoingProject("Proyek yang sedang berjalan"),
    Others("Lain-Lain");

    /**
     * Filled by the static block below, which in an enum runs only after every constant exists, so
     * the list holds all ten labels in declaration order.
     */
    private static final List<String> VALUES;

    static {
        VALUES = new ArrayList<>();
        for (CoachingTopic topic : CoachingTopic.values()) {
            VALUES.add(topic.value);
        }
    }

    private final String value;

    CoachingTopic(String value) {
        this.value = value;
    }

    /**
     * Callable on any constant, it always returns the same full label list wrapped read-only, so
     * any attempt to modify it throws UnsupportedOperationException.
     */
    public List<String> getValues() {
        return Collections.unmodifiableList(VALUES);
    }

    public String getValue() {
        return this.value;
    }
}
