/*
 * Base checked exception for the SuperDiag fire-command use case; the specific failure exceptions
 * below all extend it.
 */
package com.velvera.ssm.superdiag.usecase.firecmd;

public class FireSuperDiagCmdException extends Exception {

    private static final long serialVersionUID = 1L;

    public FireSuperDiagCmdException() {
        super();
    }

    public FireSuperDiagCmdException(String aMsg) {
        super(aMsg);
    }

}
