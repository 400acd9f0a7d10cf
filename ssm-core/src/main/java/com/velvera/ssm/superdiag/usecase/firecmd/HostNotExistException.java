/*
 * Thrown when no host row exists for the requested host object id; the default message is "Unknown
 * host".
 */
package com.velvera.ssm.superdiag.usecase.firecmd;

public class HostNotExistException extends FireSuperDiagCmdException {

    private static final long serialVersionUID = 1L;
    private static final String MSG = "Unknown host";

    public HostNotExistException() {
        super(MSG);
    }

    public HostNotExistException(String aMsg) {
        super(aMsg);
    }
}
