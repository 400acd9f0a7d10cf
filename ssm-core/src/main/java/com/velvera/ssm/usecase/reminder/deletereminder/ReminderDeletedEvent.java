/*
 * Immutable event holding a reminder, which is exposed through a Lombok-generated getter.
 */
package com.velvera.ssm.usecase.reminder.deletereminder;

import com.velvera.ssm.domain.reminders.Reminder;

import lombok.Getter;

@Getter
public class ReminderDeletedEvent {

    private final Reminder reminder;

    public ReminderDeletedEvent(Reminder reminder) {
        this.reminder = reminder;
    }

}
