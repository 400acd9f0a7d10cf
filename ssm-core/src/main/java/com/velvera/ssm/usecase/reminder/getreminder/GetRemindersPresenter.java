/*
 * Holds the reminder page set by the interactor and converts it into a page of REST beans. The
 * Pageable given at construction is reused for the result, while the total element count comes
 * from the stored page.
 */
package com.velvera.ssm.usecase.reminder.getreminder;

import com.velvera.ssm.domain.reminders.Reminder;
import com.velvera.ssm.server.web.rest.reminder.RemindersRestBean;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class GetRemindersPresenter implements GetRemindersOutput {
	private static final long serialVersionUID = 1L;

	private Page<Reminder> reminder;
	private final Pageable pageable;

	public GetRemindersPresenter(Pageable pageable) {
		super();
		this.pageable = pageable;
	}

	@Override
	public Page<Reminder> getReminder() {
		return reminder;
	}

	@Override
	public void setReminder(Page<Reminder> reminder) {
		this.reminder = reminder;
	}

	/**
	 * setReminder must have been called first. Each reminder maps to exactly one bean in the same
	 * order, and copying getTotalElements keeps the total page count correct even though only one
	 * page of content is converted.
	 */
	public Page<RemindersRestBean> getRemindersRestBeans() {
		List<RemindersRestBean> restBeans = reminder.getContent().stream().map(this::convert)
				.collect(Collectors.toList());

		return new PageImpl<>(restBeans, pageable, reminder.getTotalElements());
	}

	/**
	 * The numeric id becomes text through String.valueOf, severity becomes its name, and the type
	 * becomes its toString.
	 */
	private RemindersRestBean convert(Reminder remider) {
		RemindersRestBean restBean = new RemindersRestBean();
		restBean.setReminderId(String.valueOf(remider.getReminderId()));
		restBean.setSeverity(remider.getSeverity().getName());
		restBean.setReminderType(remider.getReminderType().toString());
		restBean.setReminderData(remider.getReminderData());
		restBean.setReminderTime(remider.getReminderTime());
		return restBean;
	}

}
