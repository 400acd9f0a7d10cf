/*
 * Deployment exception with a fixed message, raised when a BIOS configuration format is not
 * supported.
 */
package com.velvera.ssm.deployos.exception;

public class UnsupportBIOSConfigException extends DeployOSException {
    private static final long serialVersionUID = 1L;

    public UnsupportBIOSConfigException() {
        super("The bioscfg format is not supported.");
    }
}
