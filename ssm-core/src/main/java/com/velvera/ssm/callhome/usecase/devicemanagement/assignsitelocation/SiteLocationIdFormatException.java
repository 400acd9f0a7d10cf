/*
 * Assign-site-location failure for a malformed site location id; its only constructor sets the
 * matching message from DeviceConsts and no cause.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation;

import com.velvera.ssm.callhome.usecase.devicemanagement.DeviceConsts;

public class SiteLocationIdFormatException extends AssignSiteLocationException {

    private static final long serialVersionUID = 1L;

    public SiteLocationIdFormatException() {
        super(DeviceConsts.SITE_LOCATION_ID_FORMAT_MESSAGE);
    }
}
