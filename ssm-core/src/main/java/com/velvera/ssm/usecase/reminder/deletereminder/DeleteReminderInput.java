package com.velvera.ssm.usecase.reminder.deletereminder;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The id of the reminder to delete, as text; the interactor parses it.
 */
public class DeleteReminderInput implements Input {

    private static final long serialVersionUID = 1L;

    private String reminderId;

    public String getReminderId() {
        return reminderId;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }
}
