package com.velvera.ssm.callhome.usecase.history.problematic;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The input of get problematic items use case.
 *
 */
public class GetProblematicItemsInput implements Input {

    private String eventLogId;

    /**
     * Gets the event log id.
     *
     * @return the event log id.
     */
    public String getEventLogId() {
        // Must be non-null. An id with characters other than letters, digits and hyphens is
        // reported as not found.
        return eventLogId;
    }

    /**
     * Sets the event log id.
     *
     * @param eventLogId the event log id.
     */
    public void setEventLogId(String eventLogId) {
        this.eventLogId = eventLogId;
    }
}
