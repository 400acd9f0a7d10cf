/*
 * Lists the kinds of reminder change events, each paired with the display name that getName
 * returns.
 */
package com.velvera.ssm.web.websocket.reminder;

public enum ReminderEventType {
	CREATED("Created"),
	DELETED("Deleted");

	private String name;

	ReminderEventType(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
