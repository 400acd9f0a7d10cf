/*
 * Immutable event carrying the newly saved reminder, with its ID already set, for event-bus
 * subscribers.
 */
package com.velvera.ssm.usecase.reminder.createreminder;

import com.velvera.ssm.domain.reminders.Reminder;

import lombok.Getter;

@Getter
public class ReminderCreatedEvent {

    private final Reminder reminder;

    public ReminderCreatedEvent(Reminder reminder) {
        this.reminder = reminder;
    }

}
