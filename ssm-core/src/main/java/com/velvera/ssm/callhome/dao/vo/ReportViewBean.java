/*
 * Holds one event-log entry for a report. It carries the time, host and device, notification logs
 * by level and error results, plus the setup, customer, recipient names and trigger settings
 * behind it. As in the history bean, identity rests only on eventLogId, and the notification and
 * error collections are created on first add. Collection getters return immutable empty lists
 * instead of null, so report code can iterate without checks.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.velvera.ssm.callhome.core.notification.NotificationLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportViewBean implements Serializable {
	private static final long serialVersionUID = 1L;
  private static final Logger logger = LoggerFactory.getLogger(ReportViewBean.class);

	private String eventLogId;
	/**
	 * Kept as raw milliseconds only; no formatted copy is stored here.
	 */
	private long datetime;
	private String hostName;
	private DeviceBean device;
	/**
	 * Keyed by each log's getLevel() string, so a later log with the same level replaces an
	 * earlier one.
	 */
	private Map<String, NotificationLog> notifications;
	private List<EventLogBean.ErrorResult> errors;

        private String setupName;
        private String customerName;
        /**
         * A single string rather than a list, so any joining of names happens before it is set.
         */
        private String recipientNames;
        private List<ITrigger> triggerSettings;

        /**
         * Two beans are equal when their eventLogId values are equal, null included; all other
         * fields are ignored.
         */
        @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ReportViewBean))
			return false;
		ReportViewBean other = (ReportViewBean) obj;

		if (Objects.equals(eventLogId, other.eventLogId))
			return true;

		return false;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { this.eventLogId });
	}

	public List<EventLogBean.ErrorResult> getErrors() {
		if (errors == null) {
			// The immutable empty list must not be added to; use addError, which creates the real
			// list.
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
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String aHostName) {
		hostName = aHostName;
	}

	public DeviceBean getDevice() {
		return device;
	}

	public void setDevice(DeviceBean aDevice) {
		device = aDevice;
	}

	public NotificationLog getNotificationLog(int aLevel) {
		if (notifications == null)
			return null;

		// Builds the key as "level" plus the number, so 1 looks up "level1"; returns null when
		// nothing has been added or no log has that key.
		return notifications.get("level" + aLevel);
	}

	/**
	 * Returns this for chaining; the map is created on the first call.
	 */
	public ReportViewBean addLog(NotificationLog aNotificationLog) {
		if (notifications == null)
			notifications = new HashMap<>();

		notifications.put(aNotificationLog.getLevel(), aNotificationLog);

		return this;
	}

	public ReportViewBean addError(EventLogBean.ErrorResult aErrorResult) {
		if (errors == null)
			errors = new ArrayList<>();

		errors.add(aErrorResult);

		return this;
	}

        public String getSetupName() { return setupName; }
        public void setSetupName(String setupName) { this.setupName = setupName; }
        
        public String getCustomerName() { return customerName; }
        public void setCustomerName(String customerName) { this.customerName = customerName; }
        
        public String getRecipientNames() { return recipientNames; }
        public void setRecipientNames(String recipientNames) { this.recipientNames = recipientNames; }
        
        public List<ITrigger> getTriggerSettings() {
          // Hides a null field behind an immutable empty list; a list passed to the setter is
          // returned as stored.
          if (triggerSettings == null) {
            return Collections.emptyList();
          }

          return triggerSettings; 
        }
        
        public void setTriggerSettings(List<ITrigger> triggerSettings) { this.triggerSettings = triggerSettings; }
}
