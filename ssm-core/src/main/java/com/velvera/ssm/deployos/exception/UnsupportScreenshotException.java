/*
 * Deployment exception whose fixed message embeds the given firmware name; a null name prints as
 * null.
 */
package com.velvera.ssm.deployos.exception;

public class UnsupportScreenshotException extends DeployOSException {
    private static final long serialVersionUID = 1L;

    public UnsupportScreenshotException(String aFirmwareName) {
        super("Firmware " + aFirmwareName + " is not supported.");
    }
}
