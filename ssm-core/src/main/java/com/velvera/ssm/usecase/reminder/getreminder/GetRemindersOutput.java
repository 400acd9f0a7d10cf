/*
 * Output port that receives the page of reminders found by the interactor and hands it back to
 * callers.
 */
package com.velvera.ssm.usecase.reminder.getreminder;

import com.velvera.ssm.domain.reminders.Reminder;
import com.velvera.ssm.domain.usecase.Output;

import org.springframework.data.domain.Page;

public interface GetRemindersOutput extends Output {

	void setReminder(final Page<Reminder> reminders);

	Page<Reminder> getReminder();

}
