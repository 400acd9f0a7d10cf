/*
 * The message body that RemindersEventHandler pushes to users: the converted reminder bean paired
 * with an event type.
 */
package com.velvera.ssm.web.websocket.reminder;

public class ReminderCreatedEventPayload {

	private ReminderWebSocketBean reminderWebSocketBean;

	private ReminderEventType eventType;

	/**
	 * The event type is set only here and has no setter, so every instance reports CREATED.
	 */
	public ReminderCreatedEventPayload() {
		eventType = ReminderEventType.CREATED;
	}

	public ReminderWebSocketBean getReminderWebSocketBean() {
		return reminderWebSocketBean;
	}

	public void setReminderWebSocketBean(final ReminderWebSocketBean reminderWebSocketBean) {
		this.reminderWebSocketBean = reminderWebSocketBean;
	}

	public ReminderEventType getEventType() {
		return eventType;
	}
}
