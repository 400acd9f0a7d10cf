/*
 * Checked deployment exception built from a message, a cause, or both.
 */
package com.velvera.ssm.deployos.exception;

public class DeployOSException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeployOSException(Throwable aRoot) {
        super(aRoot);
    }

    public DeployOSException(String aMsg) {
        super(aMsg);
    }

    public DeployOSException(Throwable aRoot, String aMsg) {
        // The message goes to super and the cause is attached afterwards, so getMessage returns
        // aMsg and not the cause's text.
        super(aMsg);
        initCause(aRoot);
    }
}
