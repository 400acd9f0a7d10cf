/*
 * Assign-site-location failure for a missing device, always carrying the device-not-found message
 * from DeviceConsts and no cause.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation;

import com.velvera.ssm.callhome.usecase.devicemanagement.DeviceConsts;

public class DeviceNotFoundException extends AssignSiteLocationException {

    private static final long serialVersionUID = 1L;

    public DeviceNotFoundException() {
        super(DeviceConsts.DEVICE_NOT_FOUND_MESSAGE);
    }
}
