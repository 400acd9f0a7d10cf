/*
 * Unchecked exception for internal errors, built from a cause, a message, or both; with both, the
 * message is kept and the cause is attached through initCause.
 */
package com.velvera.ssm.exception;

public class InternalErrorException extends RuntimeException {

    private static final long serialVersionUID = -6568486282907611776L;

    public InternalErrorException(Throwable cause) {
        super(cause);
    }

    public InternalErrorException(String message) {
        super(message);
    }

    public InternalErrorException(Throwable cause, String message) {
        super(message);
        initCause(cause);
    }
}
