/*
 * Carries a host and the subscription id being dropped to event-bus handlers;
 * MemoryPFASubscriptionEventHandler only logs the id and the host's id. Both fields are mutable
 * and set without null or range checks.
 */
package com.velvera.ssm.server.passivecheck;

import com.velvera.ssm.model.server.IHostObject;

/**
 * Represents an node successfully unsubscribe event.
 */
public class UnsubscribeSuccessfullyEvent {

    private IHostObject hostObj;
    private Integer subscriptionId;

    public UnsubscribeSuccessfullyEvent(IHostObject hostObj, Integer subscriptionId) {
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
