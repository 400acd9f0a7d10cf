/*
 * Checked base failure of the delete-site-location use case. Its subclasses name specific causes,
 * and the interactor wraps errors from the final delete in it.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation;

public class DeleteSiteLocationException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeleteSiteLocationException(String msg) {
        super(msg);
    }

    public DeleteSiteLocationException(Throwable e) {
        super(e);
    }

    public DeleteSiteLocationException(String msg, Exception e) {
        super(msg, e);
    }
}
