/*
 * Delete failure raised when the site location ID is null or does not parse as an integer.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation;

public class SiteLocationIdFormatException extends DeleteSiteLocationException {
    private static final long serialVersionUID = 1L;

    public SiteLocationIdFormatException(String aMsg) {
        super(aMsg);
    }
}
