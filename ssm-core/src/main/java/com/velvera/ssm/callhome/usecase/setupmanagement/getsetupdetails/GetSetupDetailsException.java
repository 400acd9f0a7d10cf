/*
 * Checked failure of the all-setups detail listing, carrying either a wrapped cause or a message.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails;

public class GetSetupDetailsException extends Exception {

    private static final long serialVersionUID = 1L;

    public GetSetupDetailsException(Throwable e) {
        super(e);
    }

    public GetSetupDetailsException(String msg) {
        super(msg);
    }
}
