/*
 * Assign-site-location failure for an unknown site location; its only constructor sets the
 * site-location-not-found message from DeviceConsts and no cause.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation;

import com.velvera.ssm.callhome.usecase.devicemanagement.DeviceConsts;

public class SiteLocationNotFoundException extends AssignSiteLocationException {

    private static final long serialVersionUID = 1L;

    public SiteLocationNotFoundException() {
        super(DeviceConsts.SITE_LOCATION_NOT_FOUND_MESSAGE);
    }
}
