/*
 * Holds the event type and bean list that the compliance event handler sends to the WebSocket
 * topic; both values are set once in the constructor and exposed only through getters.
 */
package com.velvera.ssm.web.websocket.fwcompliance;

import java.util.List;

// Wraps a collection of UpdateHostFwComplianceRestBean and an UpdateFwComplianceEventType to send over the websocket
public class UpdateFwComplianceEventPayload {
    private List<UpdateHostFwComplianceRestBean> hostFwComplianceRestBeans;
    private UpdateFwComplianceEventType eventType;

    /**
     * The list is stored as given, so later changes made by the caller show up in the payload.
     */
    public UpdateFwComplianceEventPayload(UpdateFwComplianceEventType eventType, List<UpdateHostFwComplianceRestBean> hostFwComplianceRestBeans) {
        this.eventType = eventType;
        this.hostFwComplianceRestBeans = hostFwComplianceRestBeans;
    }

    public List<UpdateHostFwComplianceRestBean> getUpdateHostFwComplianceRestBeans() {
        return hostFwComplianceRestBeans;
    }

    public UpdateFwComplianceEventType getEventType() {
        return eventType;
    }
}
