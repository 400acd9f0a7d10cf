/*
 * Signals a setup id that is not an integer; the interactor raises it with the parse failure as
 * its cause, under a fixed message.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup;

public class SetupIdFormatException extends FindAssignableHostGroupException{
    private static final long serialVersionUID = 1L;
    private static final String MSG = "SetupId is invalid.";
    public SetupIdFormatException() {
        super(MSG);
    }

    public SetupIdFormatException(Throwable e) {
        super(MSG, e);
    }

}
