/*
 * Delete failure raised when at least one device is still linked to the site location.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation;

public class SiteLocationBelongsToDeviceException extends DeleteSiteLocationException {
    private static final long serialVersionUID = 1L;

    public SiteLocationBelongsToDeviceException(String msg) {
        super(msg);
    }
}
