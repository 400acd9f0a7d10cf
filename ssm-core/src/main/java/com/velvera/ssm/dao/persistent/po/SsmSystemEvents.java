/*
 * Holds one event record as a serializable bean; the constructor sets nothing, so every field is
 * filled through the setters.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One system event raised for a target (host) of an instance: its type, severity, text and time.
 */
public class SsmSystemEvents implements Serializable {

	/**
	 * A fixed serial version keeps older serialized objects readable after fields are added, with
	 * the new fields coming back at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private Integer eventId;
	private Integer instanceId;
	private Integer targetId;
	/**
	 * eventType and severity are primitives, so an unset event reads 0 for both, while the boxed
	 * ids read null.
	 */
	private int eventType;
	private int severity;
	private String info;
	private Date eventTime;

	public SsmSystemEvents() {
	}

	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getTargetId() {
		return targetId;
	}

	public void setTargetId(Integer targetId) {
		this.targetId = targetId;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}
}
