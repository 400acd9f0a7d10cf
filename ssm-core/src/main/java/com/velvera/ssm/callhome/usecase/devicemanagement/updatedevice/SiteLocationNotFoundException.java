/*
 * Thrown when validation is on and no contract exists for the site location id.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice;

public class SiteLocationNotFoundException extends UpdateDeviceException {
    private static final long serialVersionUID = 1L;

    public SiteLocationNotFoundException() {
        super("Site location not found.");
    }
}
