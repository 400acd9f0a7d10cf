/*
 * Checked exception for boot strategies, built either from a message or by wrapping a cause.
 */
package com.velvera.ssm.deployos.strategy;

public class BootFromInstallationMediaStrategyException extends Exception {

    private static final long serialVersionUID = 1L;

    public BootFromInstallationMediaStrategyException(Throwable ex) {
        super(ex);
    }
    
    public BootFromInstallationMediaStrategyException(String msg) {
        super(msg);
    }

}
