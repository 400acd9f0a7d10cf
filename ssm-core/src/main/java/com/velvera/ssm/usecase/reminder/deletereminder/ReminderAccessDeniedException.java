/*
 * Delete failure raised when the caller's roles or username do not match the reminder's target.
 */
package com.velvera.ssm.usecase.reminder.deletereminder;

public class ReminderAccessDeniedException extends DeleteReminderException {

    private static final long serialVersionUID = 1L;

    public ReminderAccessDeniedException() {
    }

    public ReminderAccessDeniedException(String message) {
        super(message);
    }

}
