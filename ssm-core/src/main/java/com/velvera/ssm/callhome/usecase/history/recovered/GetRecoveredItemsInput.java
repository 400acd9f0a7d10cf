/*
 * Carries the one event log ID that the recovered-items interactor checks against its pattern and
 * then looks up.
 */
package com.velvera.ssm.callhome.usecase.history.recovered;

import com.velvera.ssm.domain.usecase.Input;

public class GetRecoveredItemsInput implements Input {
    private String eventLogId;

    public String getEventLogId() {
        return eventLogId;
    }

    public void setEventLogId(String eventLogId) {
        this.eventLogId = eventLogId;
    }
}
