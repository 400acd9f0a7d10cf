/*
 * A mutable exchange object: the caller sets the target before subscribing, and the subscriber
 * stores its outcome here; the result stays null until set.
 */
package com.velvera.ssm.server.passivecheck.subscriber;

import com.velvera.ssm.model.IRootObject;

public class SubscriptionContext {

    private SubscriptionInfo result;
    private IRootObject target;

    public SubscriptionInfo getResult() {
        return result;
    }

    public void setResult(SubscriptionInfo result) {
        this.result = result;
    }

    public IRootObject getTarget() {
        return target;
    }

    public void setTarget(IRootObject target) {
        this.target = target;
    }
}
