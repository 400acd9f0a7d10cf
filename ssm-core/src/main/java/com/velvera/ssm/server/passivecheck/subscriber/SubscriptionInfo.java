/*
 * A read view of one subscription outcome: its target, the subscriber that made it, the status and
 * any error message.
 */
package com.velvera.ssm.server.passivecheck.subscriber;

import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.redfish.event.subscribe.StatusEnum;

public interface SubscriptionInfo {

    public IRootObject getTargetObject();

    public PassiveCheckSubscriber getSubscriber();

    public StatusEnum getStatus();

    public String getErrorMessage();

    public void setTargetObject(IRootObject target);
}
