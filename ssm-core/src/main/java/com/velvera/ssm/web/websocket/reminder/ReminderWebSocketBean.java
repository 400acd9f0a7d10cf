/*
 * A concrete reminder bean that adds no fields to AbstractReminderBean, so the shared fields can
 * be instantiated and serialized.
 */
package com.velvera.ssm.web.websocket.reminder;

public class ReminderWebSocketBean extends AbstractReminderBean {
	private static final long serialVersionUID = 1L;

	public ReminderWebSocketBean() {
	}
}
