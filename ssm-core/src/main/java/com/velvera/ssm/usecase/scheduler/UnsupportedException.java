/*
 * Raised by the verifier when RecurrenceInterval is numeric but outside 1 to 52.
 */
package com.velvera.ssm.usecase.scheduler;

public class UnsupportedException extends TaskSchedulerException {
    private static final long serialVersionUID = 1L;

    public UnsupportedException(final String message) {
        super(message);
    }
}
