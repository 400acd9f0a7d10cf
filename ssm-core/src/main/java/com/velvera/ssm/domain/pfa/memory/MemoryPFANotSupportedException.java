/*
 * Signals that memory PFA is unsupported and always carries the same fixed message.
 */
package com.velvera.ssm.domain.pfa.memory;

public class MemoryPFANotSupportedException extends PredictMemoryFailureException {

    private static final long serialVersionUID = 1L;
    private static final String MSG = "Memory PFA is not supported.";

    public MemoryPFANotSupportedException() {
        super(MSG);
    }

}
