/*
 * Setup-id format failure of the detail lookup, with a fixed default message or a caller's
 * message, catchable apart from other GetSetupDetailException cases.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail;

public class SetupIdFormatException extends GetSetupDetailException {

    private static final long serialVersionUID = 1L;

    private static final String MSG = "SetupId is invalid.";

    public SetupIdFormatException() {
        super(MSG);
    }
    
    public SetupIdFormatException(String aMsg) {
        super(aMsg);
    }
}
