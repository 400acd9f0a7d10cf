/*
 * Subtype of SyncSubscriptionFailedException that carries only a message, so callers can catch it
 * apart from other sync failures.
 */
package com.velvera.ssm.usecase.syncsubscription;

public class InstanceNotExistException extends SyncSubscriptionFailedException {

    private static final long serialVersionUID = 1L;

    public InstanceNotExistException(String msg) {
        super(msg);
    }

}
