/*
 * Base checked exception for scheduler failures; InvalidArgumentException and UnsupportedException
 * extend it, and one constructor keeps the underlying cause.
 */
package com.velvera.ssm.usecase.scheduler;

public class TaskSchedulerException extends Exception {
    private static final long serialVersionUID = 1L;

    public TaskSchedulerException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public TaskSchedulerException(final String message) {
        super(message);
    }
}
