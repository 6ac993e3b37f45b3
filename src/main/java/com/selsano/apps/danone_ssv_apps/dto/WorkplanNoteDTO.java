package com.selsano.apps.danone_ssv_apps.dto;

/**
 * A note on a working plan. Parsed by a plain Gson without the Date adapter, so the time is kept
 * as epoch milliseconds.
 */
public class WorkplanNoteDTO {
    private Long createdTime;
    private String reason;

    public Long getCreatedTime() {
        return createdTime;
    }

    public String getReason() {
        return reason;
    }
}
