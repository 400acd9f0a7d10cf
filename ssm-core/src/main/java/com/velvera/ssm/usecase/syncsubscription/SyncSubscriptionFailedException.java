/*
 * Base exception for subscription sync failures; ServerNotAliveException and
 * InstanceNotExistException extend it and pass their message through.
 */
package com.velvera.ssm.usecase.syncsubscription;

public class SyncSubscriptionFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public SyncSubscriptionFailedException(String msg) {
        super(msg);
    }

}
