package com.velvera.ssm.server.passivecheck.subscriber.redfish.impl;

import com.velvera.ssm.server.passivecheck.subscriber.impl.AbstractSubscriptionInfo;

/**
 * Result of a Redfish event subscription: besides the status, the id of the subscription the
 * BMC created and the destination (the server's event receiver URL) it sends events to.
 */
public class RedfishSubscriptionInfo extends AbstractSubscriptionInfo {

    private String id;
    private String destination;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
