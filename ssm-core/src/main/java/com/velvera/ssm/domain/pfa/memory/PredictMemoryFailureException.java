/*
 * Checked base exception for memory failure prediction errors, with constructors taking a message,
 * a cause, both, or neither; subclasses pass their message or cause up through it.
 */
package com.velvera.ssm.domain.pfa.memory;

public class PredictMemoryFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public PredictMemoryFailureException(String msg) {
        super(msg);
    }

    public PredictMemoryFailureException(Throwable e) {
        super(e);
    }

    public PredictMemoryFailureException(String message, Exception e) {
        super(message, e);
    }

    public PredictMemoryFailureException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public PredictMemoryFailureException() {
        super();
    }
}
