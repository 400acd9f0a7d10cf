/*
 * Base checked failure of the delete-reminder use case. It can be built empty, from a cause, or
 * with a message.
 */
package com.velvera.ssm.usecase.reminder.deletereminder;

public class DeleteReminderException extends Exception {

    private static final long serialVersionUID = 1L;

    public DeleteReminderException() {
    }

    public DeleteReminderException(Exception ex) {
        super(ex);
    }

    public DeleteReminderException(String message) {
        super(message);
    }

}
