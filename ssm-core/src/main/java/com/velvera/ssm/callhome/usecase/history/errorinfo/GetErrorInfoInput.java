package com.velvera.ssm.callhome.usecase.history.errorinfo;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The input of get error info use case.
 */
public class GetErrorInfoInput implements Input {
    /**
     * The error info related event log id.
     */
    private String eventLogId;

    /**
     * Gets the id of the event log.
     * @return The event log id.
     */
    public String getEventLogId() {
        // Must be non-null. An id with characters other than letters, digits and hyphens is
        // reported as not found.
        return eventLogId;
    }

    /**
     * Sets the event log id for use case to find event log.
     * @param eventLogId he event log id.
     */
    public void setEventLogId(String eventLogId) {
        this.eventLogId = eventLogId;
    }
}
