/*
 * Check-now failure thrown by CheckNowInteractorImpl when the server status check fails.
 */
package com.velvera.ssm.usecase.checknow;

public class ServerNotAliveException extends CheckNowFailedException {

    public ServerNotAliveException(String msg) {
        super(msg);
    }
}
