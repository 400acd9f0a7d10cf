/*
 * Signals a setup id that does not parse as an integer, with either the fixed default message or
 * one the caller supplies.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetup;

public class SetupIdFormatException extends GetSetupException {
    private static final long serialVersionUID = 1L;
    private static final String MSG = "SetupId is invalid.";

    public SetupIdFormatException() {
        super(MSG);
    }

    public SetupIdFormatException(String aMsg) {
        super(aMsg);
    }
}
