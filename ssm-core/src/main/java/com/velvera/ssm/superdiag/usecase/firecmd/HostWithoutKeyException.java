/*
 * Thrown when none of the host's licenses is of type ALL; its message is fixed.
 */
package com.velvera.ssm.superdiag.usecase.firecmd;

public class HostWithoutKeyException extends FireSuperDiagCmdException {

    private static final long serialVersionUID = 1L;
    private static final String MSG = "Host without a key";

    public HostWithoutKeyException() {
        super(MSG);
    }
}
