/*
 * Thrown when the component list is null, empty, or contains a name that matches no SuperDiagEnum
 * constant.
 */
package com.velvera.ssm.superdiag.usecase.firecmd;

public class InvalidSdoOptionException extends FireSuperDiagCmdException {

    private static final long serialVersionUID = 1L;
    private static final String MSG = "Invalid option";


    public InvalidSdoOptionException() {
        super(MSG);
    }

    public InvalidSdoOptionException(String aMsg) {
        super(aMsg);
    }
}
