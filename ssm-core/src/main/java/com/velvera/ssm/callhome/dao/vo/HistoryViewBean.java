/*
 * Holds one event-log entry for a history view: the time, host and device, output text, handler
 * stage and duration. It also keeps notification logs keyed by level and a list of error results.
 * Identity rests only on eventLogId, so hash sets and maps treat entries with the same id as one.
 * setDatetime keeps the raw milliseconds and a display string in step. Both collections are
 * created on first add, and getErrors hides the null case.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.velvera.ssm.callhome.core.notification.NotificationLog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryViewBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(HistoryViewBean.class);

	private String eventLogId;
	private long datetime;
	/**
	 * Filled only by setDatetime, so it stays null until that setter runs.
	 */
	private String datetimeStr;
	private Integer iid;
	private Integer hostObjectId;
	private String hostName;
	private String output;
	private boolean isNotified = false;
	private DeviceBean device;

	private String handlerStage;

	private Long duration;

	/**
	 * Keyed by NotificationLog.getLevel(), so adding a second log with the same level replaces the
	 * first.
	 */
	private Map<String, NotificationLog> notifications;

	private List<EventLogBean.ErrorResult> errors;

	/**
	 * Only eventLogId is compared, so two beans that both have a null id are equal whatever their
	 * other fields hold.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof HistoryViewBean))
			return false;
		HistoryViewBean other = (HistoryViewBean) obj;

		if (Objects.equals(eventLogId, other.eventLogId))
			return true;

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, which keeps the two consistent.
		return Arrays.hashCode(new Object[] { this.eventLogId });
	}

	public List<EventLogBean.ErrorResult> getErrors() {
		if (errors == null) {
			// The empty list cannot be changed, so callers must use addError rather than adding to
			// what this returns; once errors exist, the live list is returned.
			return Collections.emptyList();
		}

		return errors;
	}

	public String getEventLogId() {
		return eventLogId;
	}

	public void setEventLogId(String aEventLogId) {
		eventLogId = aEventLogId;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long aDatetime) {
		datetime = aDatetime;

		// A new formatter on each call uses the JVM default time zone and keeps milliseconds, so
		// the same instant can format differently on hosts in other zones.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		datetimeStr = sdf.format(new Date(aDatetime));
	}

	public String getDatetimeStr() {
		return datetimeStr;
	}

	public Integer getIid() {
		return iid;
	}

	public void setIid(Integer aIid) {
		iid = aIid;
	}

	public Integer getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(Integer aHostObjectId) {
		hostObjectId = aHostObjectId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String aHostName) {
		hostName = aHostName;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String aOutput) {
		output = aOutput;
	}

	public boolean isNotified() {
		return isNotified;
	}

	public void setNotified(boolean aIsNotified) {
		isNotified = aIsNotified;
	}

	public DeviceBean getDevice() {
		return device;
	}

	public void setDevice(DeviceBean aDevice) {
		device = aDevice;
	}

	public Map<String, NotificationLog> getNotifications() {
		// Unlike getErrors, this returns null until addLog has been called once.
		return notifications;
	}

	public NotificationLog getNotificationLog(int aLevel) {
		if (notifications == null)
			return null;

		// The key is built as "level" plus the number, so 2 looks up "level2". It is found only if
		// the stored log's getLevel() returned that same string.
		return notifications.get("level" + aLevel);
	}

	/**
	 * Returns this so that calls can be chained; the map is created on the first call.
	 */
	public HistoryViewBean addLog(NotificationLog aNotificationLog) {
		if (notifications == null)
			notifications = new HashMap<>();

		notifications.put(aNotificationLog.getLevel(), aNotificationLog);
		return this;
	}

	/**
	 * Appends in call order and keeps duplicates; returns this for chaining.
	 */
	public HistoryViewBean addError(EventLogBean.ErrorResult aErrorResult) {
		if (errors == null)
			errors = new ArrayList<>();

		errors.add(aErrorResult);
		return this;
	}

	public String getHandlerStage() {
		return handlerStage;
	}

	public void setHandlerStage(String aHandlerStage) {
		handlerStage = aHandlerStage;
	}

	public void setDuration(Long aDuration) {
		duration = aDuration;
	}

	public Long getDuration() {
		return duration;
	}

}
