/*
 * Unchecked exception built from a cause, a message, or both, in the same way as
 * InternalErrorException, and it uses the same serialVersionUID value.
 */
package com.velvera.ssm.exception;

public class UnhandledException extends RuntimeException {

    private static final long serialVersionUID = -6568486282907611776L;

    public UnhandledException(Throwable cause) {
        super(cause);
    }

    public UnhandledException(String message) {
        super(message);
    }

    public UnhandledException(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
