/*
 * Assign-site-location failure whose only constructor sets the unrecognized-device-id message from
 * DeviceConsts and no cause.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation;

import com.velvera.ssm.callhome.usecase.devicemanagement.DeviceConsts;

public class DeviceIdFormatException extends AssignSiteLocationException {

    private static final long serialVersionUID = 1L;

    public DeviceIdFormatException() {
        super(DeviceConsts.ID_FORMAT_MESSAGE);
    }
}
