package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import com.velvera.ssm.usecase.tasks.scheduler.setting.InvalidArgsException;

/**
 * This class handle the exception associated with an invalid input of a scheduler.
 */
public class InvalidInputException extends CreateScheduledTaskSettingException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs the exception with a given cause.
     */
    public InvalidInputException(InvalidArgsException cause) {
        // Wraps field-level errors so that execute only declares
        // CreateScheduledTaskSettingException.
        super(cause);
    }

    /**
     * Override getCause() with the correct Throwable type.
     */
    @Override
    public synchronized InvalidArgsException getCause() {
        // The cast always holds, because the constructor fixes the cause and Throwable does not
        // allow it to be set again.
        return (InvalidArgsException) super.getCause();
    }
}
