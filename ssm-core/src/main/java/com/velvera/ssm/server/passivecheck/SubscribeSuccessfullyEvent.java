/*
 * Carries a host and its subscription id to event-bus handlers. MemoryPFASubscriptionEventHandler
 * writes this id to the host's BMC as its memory PFA alert id. Both fields are mutable and set
 * without checks.
 */
package com.velvera.ssm.server.passivecheck;

import com.velvera.ssm.model.server.IHostObject;

/**
 * Represents an node successfully subscribe event.
 */
public class SubscribeSuccessfullyEvent {

    private IHostObject hostObj;
    private Integer subscriptionId;

    public SubscribeSuccessfullyEvent(IHostObject hostObj, Integer subscriptionId) {
        this.hostObj = hostObj;
        this.subscriptionId = subscriptionId;
    }

    public IHostObject getHostObj() {
        return hostObj;
    }

    public void setHostObj(IHostObject hostObj) {
        this.hostObj = hostObj;
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(Integer subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
