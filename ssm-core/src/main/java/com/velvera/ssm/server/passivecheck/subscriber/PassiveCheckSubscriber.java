/*
 * The contract for one subscription backend: subscribe a target, cancel a recorded subscription,
 * or cancel everything for a target.
 */
package com.velvera.ssm.server.passivecheck.subscriber;

import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.redfish.event.subscribe.StatusEnum;

public interface PassiveCheckSubscriber {

    public void subscribe(SubscriptionContext ctx);

    public StatusEnum unsubscribe(SubscriptionInfo info);

    public void unsubscribe(IRootObject target);
}
