/*
 * Holds one reminder as a mutable bean whose fields, the id included, start null and are filled by
 * setters; nothing here enforces which of targetRole and targetUser is set.
 */
package com.velvera.ssm.domain.reminders;

import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Date;
import java.util.Map;

/**
 * A reminder shown to one user or to every user of one role, with its severity, type, time and
 * any extra data (a JSON object once stored).
 */
public class Reminder {

	/**
	 * An Integer, so the id can be null until one is set.
	 */
	private Integer reminderId;
	private SeverityEnum severity;
	private ReminderType reminderType;
	/**
	 * The Date is stored and returned as the same object, so changing it later changes this
	 * reminder too.
	 */
	private Date reminderTime;
	private RoleEnum targetRole;
	private String targetUser;
	/**
	 * The map is also kept by reference, so a caller that edits it after setReminderData edits
	 * this reminder's data.
	 */
	private Map<String, Object> reminderData;

	public Reminder() {
	}

	public Integer getReminderId() {
		return reminderId;
	}

	public void setReminderId(Integer reminderId) {
		this.reminderId = reminderId;
	}

	public SeverityEnum getSeverity() {
		return severity;
	}

	public void setSeverity(SeverityEnum severity) {
		this.severity = severity;
	}

	public ReminderType getReminderType() {
		return reminderType;
	}

	public void setReminderType(ReminderType reminderType) {
		this.reminderType = reminderType;
	}

	public Date getReminderTime() {
		return reminderTime;
	}

	public void setReminderTime(Date reminderTime) {
		this.reminderTime = reminderTime;
	}

	public RoleEnum getTargetRole() {
		return targetRole;
	}

	public void setTargetRole(RoleEnum targetRole) {
		this.targetRole = targetRole;
	}

	public String getTargetUser() {
		return targetUser;
	}

	public void setTargetUser(String targetUser) {
		this.targetUser = targetUser;
	}

	public Map<String, Object> getReminderData() {
		return reminderData;
	}

	public void setReminderData(Map<String, Object> reminderData) {
		this.reminderData = reminderData;
	}
}
