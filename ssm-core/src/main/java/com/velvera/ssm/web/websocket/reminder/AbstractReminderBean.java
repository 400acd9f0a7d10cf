/*
 * Holds the reminder fields shared by concrete reminder beans, such as ReminderWebSocketBean, for
 * JSON output with capitalized keys. The class is abstract, so only subclasses are instantiated.
 */
package com.velvera.ssm.web.websocket.reminder;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.domain.reminders.ReminderType;
import com.velvera.ssm.domain.reminders.SeverityEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * NON_EMPTY leaves out null fields and empty values, such as an empty ReminderID string or an
 * empty ReminderData map. Clients must treat a missing key as absent data.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public abstract class AbstractReminderBean implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("ReminderID")
	private String reminderID;

	@JsonProperty("Severity")
	private SeverityEnum severity;

	@JsonProperty("ReminderTime")
	private Date reminderTime;

	@JsonProperty("ReminderType")
	private ReminderType reminderType;

	/**
	 * Jackson serializes each value by its runtime type. For Java serialization of the bean to
	 * succeed, every value in the map must also be Serializable.
	 */
	@JsonProperty("ReminderData")
	private Map<String, Object> reminderData;

	public String getReminderID() {
		return reminderID;
	}

	public void setReminderID(final String reminderId) {
		this.reminderID = reminderId;
	}

	public SeverityEnum getSeverity() {
		return severity;
	}

	public void setSeverity(SeverityEnum severity) {
		this.severity = severity;
	}

	public Date getReminderTime() {
		return reminderTime;
	}

	public void setReminderTime(final Date reminderTime) {
		this.reminderTime = reminderTime;
	}

	public ReminderType getReminderType() {
		return reminderType;
	}

	public void setReminderType(ReminderType reminderType) {
		this.reminderType = reminderType;
	}

	public Map<String, Object> getReminderData() {
		return reminderData;
	}

	public void setReminderData(final Map<String, Object> reminderData) {
		this.reminderData = reminderData;
	}
}
