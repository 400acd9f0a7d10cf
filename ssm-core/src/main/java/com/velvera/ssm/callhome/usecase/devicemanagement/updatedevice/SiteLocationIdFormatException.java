/*
 * Thrown when a site location id fails to parse as an integer while validation is on.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice;

public class SiteLocationIdFormatException extends UpdateDeviceException {
    private static final long serialVersionUID = 1L;

    public SiteLocationIdFormatException() {
        super("Unrecognized site location id format.");
    }
}
