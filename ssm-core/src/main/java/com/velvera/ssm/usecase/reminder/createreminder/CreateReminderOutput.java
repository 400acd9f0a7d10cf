/*
 * Carries the id of a newly created reminder out of the use case. The id is an Integer, so it
 * stays null until the setter runs.
 */
package com.velvera.ssm.usecase.reminder.createreminder;

import com.velvera.ssm.domain.usecase.Output;

/**
 * The id given to the new reminder.
 */
public class CreateReminderOutput implements Output {

    private static final long serialVersionUID = 1L;

    private Integer reminderId;

    public Integer getReminderId() {
        return reminderId;
    }

    public void setReminderId(Integer reminderId) {
        this.reminderId = reminderId;
    }
}
