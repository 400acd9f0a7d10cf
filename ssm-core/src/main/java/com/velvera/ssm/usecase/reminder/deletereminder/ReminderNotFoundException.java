/*
 * Delete failure for a missing, unparseable or unknown reminder ID, built from a message.
 */
package com.velvera.ssm.usecase.reminder.deletereminder;

public class ReminderNotFoundException extends DeleteReminderException {

    private static final long serialVersionUID = 1L;

    public ReminderNotFoundException(String message) {
        super(message);
    }
}
