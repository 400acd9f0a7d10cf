/*
 * Checked exception for reading one setup, built from a message or wrapping the failure raised
 * while loading it.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetup;

public class GetSetupException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetSetupException(String msg) {
        super(msg);
    }

    public GetSetupException(Throwable e) {
        super(e);
    }

}
