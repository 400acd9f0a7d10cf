/*
 * Checked scheduler error that the setting verifier throws for malformed or conflicting field
 * values.
 */
package com.velvera.ssm.usecase.scheduler;

public class InvalidArgumentException extends TaskSchedulerException {
    private static final long serialVersionUID = 1L;

    public InvalidArgumentException(final String message) {
        super(message);
    }
}
