/*
 * Thrown by the passive-check sync interactor when the server status check returns false; carries
 * only the formatted message.
 */
package com.velvera.ssm.usecase.syncsubscription;

public class ServerNotAliveException extends SyncSubscriptionFailedException {

    private static final long serialVersionUID = 1L;

    public ServerNotAliveException(String msg) {
        super(msg);
    }

}
