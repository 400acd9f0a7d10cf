/*
 * Delete failure raised when no contract record exists for the parsed site location ID.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation;

public class SiteLocationNotExistException extends DeleteSiteLocationException {
    private static final long serialVersionUID = 1L;

    public SiteLocationNotExistException(String msg) {
        super(msg);
    }
}
