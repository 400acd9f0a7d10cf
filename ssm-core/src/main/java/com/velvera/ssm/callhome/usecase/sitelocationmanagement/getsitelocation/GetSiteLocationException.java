/*
 * Checked base failure of the get-site-location use case. The interactor also uses it to wrap any
 * exception from the contract lookup.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation;

public class GetSiteLocationException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetSiteLocationException(String msg) {
        super(msg);
    }

    public GetSiteLocationException(Throwable e) {
        super(e);
    }

    public GetSiteLocationException(String message, Exception e) {
        super(message, e);
    }
}
