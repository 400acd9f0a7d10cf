/*
 * Get failure raised when the contract lookup returns null for a well-formed ID.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation;

public class SiteLocationNotExistException extends GetSiteLocationException {
    private static final long serialVersionUID = 1L;

    public SiteLocationNotExistException(String message) {
        super(message);
    }
}
