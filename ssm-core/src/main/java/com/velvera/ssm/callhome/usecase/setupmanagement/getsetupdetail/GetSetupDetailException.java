/*
 * Checked failure of the single-setup detail lookup, carrying either a wrapped cause or a message.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail;

public class GetSetupDetailException extends Exception {

    private static final long serialVersionUID = 1L;

    public GetSetupDetailException(Throwable e) {
        super(e);
    }

    public GetSetupDetailException(String msg) {
        super(msg);
    }
}
