/*
 * Create-reminder failure raised when validation fails. getCause casts the cause to
 * InvalidArgsException, and the cast holds because the only constructor takes that type and a
 * cause, once set, cannot be replaced.
 */
package com.velvera.ssm.usecase.reminder.createreminder;

import com.velvera.ssm.usecase.reminder.InvalidArgsException;

public class InvalidInputException extends CreateReminderException {

    private static final long serialVersionUID = 1L;

    public InvalidInputException(InvalidArgsException cause) {
        super(cause);
    }

    @Override
    public synchronized InvalidArgsException getCause() {
        return (InvalidArgsException) super.getCause();
    }
}
