/*
 * Signals that validation was requested but no stored setup matches the given id; it always
 * carries the same fixed message.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup;

public class SetupIdNotExistException extends FindAssignableHostGroupException {

    private static final long serialVersionUID = 1L;
    private static final String MSG = "Unknown SetupId.";

    public SetupIdNotExistException() {
        super(MSG);
    }

}
