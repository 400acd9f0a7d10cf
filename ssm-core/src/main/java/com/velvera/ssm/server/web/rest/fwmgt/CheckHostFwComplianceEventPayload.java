/*
 * Carries the host firmware compliance results that are pushed over a websocket topic after a
 * compliance refresh, together with a fixed event type name.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.velvera.ssm.web.websocket.fwcompliance.UpdateHostFwComplianceRestBean;

import java.util.List;

public class CheckHostFwComplianceEventPayload {
    private List<UpdateHostFwComplianceRestBean> hostFwComplianceRestBeans;
    /**
     * Constant returned by getEventType, so every payload reports the same event name.
     */
    private static final String EVENT_TYPE = "CheckHostFwComplianceDone";

    public CheckHostFwComplianceEventPayload(List<UpdateHostFwComplianceRestBean> hostFwComplianceRestBeans) {
        this.hostFwComplianceRestBeans = hostFwComplianceRestBeans;
    }

    public List<UpdateHostFwComplianceRestBean> getUpdateHostFwComplianceRestBeans() {
        return hostFwComplianceRestBeans;
    }

    public String getEventType() {
        return EVENT_TYPE;
    }
}
