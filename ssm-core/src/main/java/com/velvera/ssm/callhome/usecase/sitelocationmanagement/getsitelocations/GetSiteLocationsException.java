/*
 * Checked base failure of the list-all-site-locations use case, with constructors for a message, a
 * cause, or both.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations;

public class GetSiteLocationsException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetSiteLocationsException(String msg) {
        super(msg);
    }

    public GetSiteLocationsException(Throwable e) {
        super(e);
    }

    public GetSiteLocationsException(String message, Exception e) {
        super(message, e);
    }
}
