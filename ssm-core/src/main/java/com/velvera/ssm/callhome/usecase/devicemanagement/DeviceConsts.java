/*
 * Holds the fixed error messages for bad or unknown device and site location ids; the four
 * assign-site-location exception classes use them.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement;

public interface DeviceConsts {
    public static final String ID_FORMAT_MESSAGE = "Unrecognized device id format.";
    public static final String DEVICE_NOT_FOUND_MESSAGE = "Device not found.";

    public static final String SITE_LOCATION_ID_FORMAT_MESSAGE = "Unrecognized site location id format.";
    public static final String SITE_LOCATION_NOT_FOUND_MESSAGE = "Site location not found.";
}
