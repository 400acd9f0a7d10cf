/*
 * A plain holder for subscription outcomes, with no checks and every field null until it is set.
 * The setters for subscriber, status and error message are public on this class but are not part
 * of SubscriptionInfo, so code that holds only the interface can change the target and nothing
 * else. A subscriber fills these fields in right after it builds the object.
 */
package com.velvera.ssm.server.passivecheck.subscriber.impl;

import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.redfish.event.subscribe.StatusEnum;
import com.velvera.ssm.server.passivecheck.subscriber.PassiveCheckSubscriber;
import com.velvera.ssm.server.passivecheck.subscriber.SubscriptionInfo;

public abstract class AbstractSubscriptionInfo implements SubscriptionInfo {

    private IRootObject targetObject;
    private PassiveCheckSubscriber passiveCheckSubscriber;
    private StatusEnum status;
    private String errorMessage;

    public IRootObject getTargetObject() {
        return targetObject;
    }

    public PassiveCheckSubscriber getSubscriber() {
        return passiveCheckSubscriber;
    }

    public StatusEnum getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setTargetObject(IRootObject targetObject) {
        this.targetObject = targetObject;
    }

    public void setSubscriber(PassiveCheckSubscriber subscriber) {
        this.passiveCheckSubscriber = subscriber;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
