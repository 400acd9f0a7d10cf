/*
 * Checked failure of the create-reminder use case that wraps the underlying exception as its
 * cause. InvalidInputException is one subclass of it.
 */
package com.velvera.ssm.usecase.reminder.createreminder;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

public class CreateReminderException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public CreateReminderException(Exception cause) {
        super(cause);
    }

}
