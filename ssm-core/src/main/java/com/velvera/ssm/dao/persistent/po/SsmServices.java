/*
 * Carries one service row as a wide mutable bean: the host and service object ids it belongs to,
 * its names, check and event-handler commands, time periods, scheduling and notification settings,
 * display links and images, and two numbers for perf data and power. Nothing checks ranges, nulls
 * or the relation between fields, so callers keep related values consistent themselves.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One monitored service of a host (table ssm_services): its check command, check and notification
 * settings (flags are 0 or 1). Every value is stored as given.
 */
public class SsmServices implements Serializable {

	/**
	 * Keeping the serial id fixed lets serialized services from before a field change still be
	 * read; fields absent from the stream come back null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All id fields are boxed Integers and may be null; compare them with equals, since == on two
	 * Integer objects compares references.
	 */
	private Integer serviceId;
	private Integer instanceId;
	/**
	 * A bare number with no meaning given here; any value, including null, is accepted.
	 */
	private Integer configType;
	/**
	 * hostObjectId and serviceObjectId are plain numbers with no reference to a host or service
	 * bean, so nothing here confirms that they point at existing rows or match each other.
	 */
	private Integer hostObjectId;
	private Integer serviceObjectId;
	/**
	 * displayName and serviceDescription are separate strings; neither is filled from the other.
	 */
	private String displayName;
	private String serviceDescription;
	/**
	 * Command object id and args, like the event-handler pair below, are independent, so any mix
	 * of a null id and non-null args is accepted.
	 */
	private Integer checkCommandObjectId;
	private String checkCommandArgs;
	private Integer eventhandlerCommandObjId;
	private String eventhandlerCommandArgs;
	/**
	 * Notification and check time-period ids are separate and either may be null.
	 */
	private Integer notifyTimeperiodObjId;
	private Integer checkTimeperiodObjectId;
	private String failurePredictionOptions;
	private Integer checkInterval;
	/**
	 * checkTimeout appears here and not in SsmHosts; like the interval and attempt fields around
	 * it, it takes any Integer, including null, zero or negative, with no unit enforced.
	 */
	private Integer checkTimeout;
	private Integer retryInterval;
	/**
	 * Kept without any tie to the attempt counters of SsmServicechecks; nothing here makes them
	 * agree.
	 */
	private Integer maxCheckAttempts;
	private Integer firstNotificationDelay;
	private Integer notificationInterval;
	/**
	 * The notify flags for warning, unknown, critical, recovery, flapping and downtime, and the
	 * stalk and flap-detection flags below, are boxed; a check like notifyOnCritical == 1 unboxes
	 * and throws NullPointerException when the flag was never set.
	 */
	private Integer notifyOnWarning;
	private Integer notifyOnUnknown;
	private Integer notifyOnCritical;
	private Integer notifyOnRecovery;
	private Integer notifyOnFlapping;
	private Integer notifyOnDowntime;
	private Integer stalkOnOk;
	private Integer stalkOnWarning;
	private Integer stalkOnUnknown;
	private Integer stalkOnCritical;
	/**
	 * isVolatile is a plain Integer and its getter is getIsVolatile, not a boolean-style accessor.
	 */
	private Integer isVolatile;
	private Integer flapDetectionEnabled;
	private Integer flapDetectionOnOk;
	private Integer flapDetectionOnWarning;
	private Integer flapDetectionOnUnknown;
	private Integer flapDetectionOnCritical;
	/**
	 * The two flap thresholds are stored separately with no ordering enforced between them.
	 */
	private Integer lowFlapThreshold;
	private Integer highFlapThreshold;
	/**
	 * Each field from here through failurePredictionEnabled starts as null, not 0, in a freshly
	 * built service.
	 */
	private Integer processPerfData;
	private Integer freshnessChecksEnabled;
	/**
	 * A numeric limit kept independently of freshnessChecksEnabled; it is stored even when that
	 * switch is unset.
	 */
	private Integer freshnessThreshold;
	private Integer passiveChecksEnabled;
	private Integer eventHandlerEnabled;
	private Integer activeChecksEnabled;
	private Integer retainStatusInformation;
	private Integer retainNonstatusInfo;
	private Integer notificationsEnabled;
	private Integer obsessOverService;
	private Integer failurePredictionEnabled;
	/**
	 * Notes, URL and icon fields are passed through as free text with no format checks.
	 */
	private String notes;
	private String notesUrl;
	private String actionUrl;
	private String iconImage;
	private String iconImageAlt;
	/**
	 * Holds the caller's Date object; this class never sets it on its own.
	 */
	private Date lastUpdate;
	/**
	 * Boxed here but primitive int in SsmServicechecks, so only the service side can be null.
	 */
	private Integer containPerfData;
	/**
	 * powerConsution takes any Integer or null; no unit or range is applied.
	 */
	private Integer powerConsution;

	/**
	 * Leaves every field null, so the service has no id and no host link until the setters fill
	 * them.
	 */
	public SsmServices() {
	}

	public Integer getServiceId() {
		return serviceId;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getConfigType() {
		return configType;
	}

	public void setConfigType(Integer configType) {
		this.configType = configType;
	}

	public Integer getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public Integer getServiceObjectId() {
		return serviceObjectId;
	}

	public void setServiceObjectId(Integer serviceObjectId) {
		this.serviceObjectId = serviceObjectId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public Integer getCheckCommandObjectId() {
		return checkCommandObjectId;
	}

	public void setCheckCommandObjectId(Integer checkCommandObjectId) {
		this.checkCommandObjectId = checkCommandObjectId;
	}

	public String getCheckCommandArgs() {
		return checkCommandArgs;
	}

	public void setCheckCommandArgs(String checkCommandArgs) {
		this.checkCommandArgs = checkCommandArgs;
	}

	public Integer getEventhandlerCommandObjId() {
		return eventhandlerCommandObjId;
	}

	public void setEventhandlerCommandObjId(Integer eventhandlerCommandObjId) {
		this.eventhandlerCommandObjId = eventhandlerCommandObjId;
	}

	public String getEventhandlerCommandArgs() {
		return eventhandlerCommandArgs;
	}

	public void setEventhandlerCommandArgs(String eventhandlerCommandArgs) {
		this.eventhandlerCommandArgs = eventhandlerCommandArgs;
	}

	public Integer getNotifyTimeperiodObjId() {
		return notifyTimeperiodObjId;
	}

	public void setNotifyTimeperiodObjId(Integer notifyTimeperiodObjId) {
		this.notifyTimeperiodObjId = notifyTimeperiodObjId;
	}

	public Integer getCheckTimeperiodObjectId() {
		return checkTimeperiodObjectId;
	}

	public void setCheckTimeperiodObjectId(Integer checkTimeperiodObjectId) {
		this.checkTimeperiodObjectId = checkTimeperiodObjectId;
	}

	public String getFailurePredictionOptions() {
		return failurePredictionOptions;
	}

	public void setFailurePredictionOptions(String failurePredictionOptions) {
		this.failurePredictionOptions = failurePredictionOptions;
	}

	public Integer getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(Integer checkInterval) {
		this.checkInterval = checkInterval;
	}

	/**
	 * Returns null when no timeout was set, so unboxing the result into an int throws
	 * NullPointerException.
	 */
	public Integer getCheckTimeout() {
		return checkTimeout;
	}

	public void setCheckTimeout(Integer checkTimeout) {
		this.checkTimeout = checkTimeout;
	}

	public Integer getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(Integer retryInterval) {
		this.retryInterval = retryInterval;
	}

	public Integer getMaxCheckAttempts() {
		return maxCheckAttempts;
	}

	public void setMaxCheckAttempts(Integer maxCheckAttempts) {
		this.maxCheckAttempts = maxCheckAttempts;
	}

	public Integer getFirstNotificationDelay() {
		return firstNotificationDelay;
	}

	public void setFirstNotificationDelay(Integer firstNotificationDelay) {
		this.firstNotificationDelay = firstNotificationDelay;
	}

	public Integer getNotificationInterval() {
		return notificationInterval;
	}

	public void setNotificationInterval(Integer notificationInterval) {
		this.notificationInterval = notificationInterval;
	}

	public Integer getNotifyOnWarning() {
		return notifyOnWarning;
	}

	public void setNotifyOnWarning(Integer notifyOnWarning) {
		this.notifyOnWarning = notifyOnWarning;
	}

	public Integer getNotifyOnUnknown() {
		return notifyOnUnknown;
	}

	public void setNotifyOnUnknown(Integer notifyOnUnknown) {
		this.notifyOnUnknown = notifyOnUnknown;
	}

	/**
	 * May return null; use Integer.valueOf(1).equals(...) or check for null before unboxing.
	 */
	public Integer getNotifyOnCritical() {
		return notifyOnCritical;
	}

	public void setNotifyOnCritical(Integer notifyOnCritical) {
		this.notifyOnCritical = notifyOnCritical;
	}

	public Integer getNotifyOnRecovery() {
		return notifyOnRecovery;
	}

	public void setNotifyOnRecovery(Integer notifyOnRecovery) {
		this.notifyOnRecovery = notifyOnRecovery;
	}

	public Integer getNotifyOnFlapping() {
		return notifyOnFlapping;
	}

	public void setNotifyOnFlapping(Integer notifyOnFlapping) {
		this.notifyOnFlapping = notifyOnFlapping;
	}

	public Integer getNotifyOnDowntime() {
		return notifyOnDowntime;
	}

	public void setNotifyOnDowntime(Integer notifyOnDowntime) {
		this.notifyOnDowntime = notifyOnDowntime;
	}

	public Integer getStalkOnOk() {
		return stalkOnOk;
	}

	public void setStalkOnOk(Integer stalkOnOk) {
		this.stalkOnOk = stalkOnOk;
	}

	public Integer getStalkOnWarning() {
		return stalkOnWarning;
	}

	public void setStalkOnWarning(Integer stalkOnWarning) {
		this.stalkOnWarning = stalkOnWarning;
	}

	public Integer getStalkOnUnknown() {
		return stalkOnUnknown;
	}

	public void setStalkOnUnknown(Integer stalkOnUnknown) {
		this.stalkOnUnknown = stalkOnUnknown;
	}

	public Integer getStalkOnCritical() {
		return stalkOnCritical;
	}

	public void setStalkOnCritical(Integer stalkOnCritical) {
		this.stalkOnCritical = stalkOnCritical;
	}

	/**
	 * Returns the stored Integer; null means it was never set.
	 */
	public Integer getIsVolatile() {
		return isVolatile;
	}

	public void setIsVolatile(Integer isVolatile) {
		this.isVolatile = isVolatile;
	}

	public Integer getFlapDetectionEnabled() {
		return flapDetectionEnabled;
	}

	public void setFlapDetectionEnabled(Integer flapDetectionEnabled) {
		this.flapDetectionEnabled = flapDetectionEnabled;
	}

	public Integer getFlapDetectionOnOk() {
		return flapDetectionOnOk;
	}

	public void setFlapDetectionOnOk(Integer flapDetectionOnOk) {
		this.flapDetectionOnOk = flapDetectionOnOk;
	}

	public Integer getFlapDetectionOnWarning() {
		return flapDetectionOnWarning;
	}

	public void setFlapDetectionOnWarning(Integer flapDetectionOnWarning) {
		this.flapDetectionOnWarning = flapDetectionOnWarning;
	}

	public Integer getFlapDetectionOnUnknown() {
		return flapDetectionOnUnknown;
	}

	public void setFlapDetectionOnUnknown(Integer flapDetectionOnUnknown) {
		this.flapDetectionOnUnknown = flapDetectionOnUnknown;
	}

	public Integer getFlapDetectionOnCritical() {
		return flapDetectionOnCritical;
	}

	public void setFlapDetectionOnCritical(Integer flapDetectionOnCritical) {
		this.flapDetectionOnCritical = flapDetectionOnCritical;
	}

	public Integer getLowFlapThreshold() {
		return lowFlapThreshold;
	}

	public void setLowFlapThreshold(Integer lowFlapThreshold) {
		this.lowFlapThreshold = lowFlapThreshold;
	}

	public Integer getHighFlapThreshold() {
		return highFlapThreshold;
	}

	public void setHighFlapThreshold(Integer highFlapThreshold) {
		this.highFlapThreshold = highFlapThreshold;
	}

	public Integer getProcessPerfData() {
		return processPerfData;
	}

	public void setProcessPerfData(Integer processPerfData) {
		this.processPerfData = processPerfData;
	}

	public Integer getFreshnessChecksEnabled() {
		return freshnessChecksEnabled;
	}

	public void setFreshnessChecksEnabled(Integer freshnessChecksEnabled) {
		this.freshnessChecksEnabled = freshnessChecksEnabled;
	}

	public Integer getFreshnessThreshold() {
		return freshnessThreshold;
	}

	public void setFreshnessThreshold(Integer freshnessThreshold) {
		this.freshnessThreshold = freshnessThreshold;
	}

	public Integer getPassiveChecksEnabled() {
		return passiveChecksEnabled;
	}

	public void setPassiveChecksEnabled(Integer passiveChecksEnabled) {
		this.passiveChecksEnabled = passiveChecksEnabled;
	}

	public Integer getEventHandlerEnabled() {
		return eventHandlerEnabled;
	}

	public void setEventHandlerEnabled(Integer eventHandlerEnabled) {
		this.eventHandlerEnabled = eventHandlerEnabled;
	}

	public Integer getActiveChecksEnabled() {
		return activeChecksEnabled;
	}

	public void setActiveChecksEnabled(Integer activeChecksEnabled) {
		this.activeChecksEnabled = activeChecksEnabled;
	}

	public Integer getRetainStatusInformation() {
		return retainStatusInformation;
	}

	public void setRetainStatusInformation(Integer retainStatusInformation) {
		this.retainStatusInformation = retainStatusInformation;
	}

	public Integer getRetainNonstatusInfo() {
		return retainNonstatusInfo;
	}

	public void setRetainNonstatusInfo(Integer retainNonstatusInfo) {
		this.retainNonstatusInfo = retainNonstatusInfo;
	}

	public Integer getNotificationsEnabled() {
		return notificationsEnabled;
	}

	public void setNotificationsEnabled(Integer notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}

	public Integer getObsessOverService() {
		return obsessOverService;
	}

	public void setObsessOverService(Integer obsessOverService) {
		this.obsessOverService = obsessOverService;
	}

	public Integer getFailurePredictionEnabled() {
		return failurePredictionEnabled;
	}

	public void setFailurePredictionEnabled(Integer failurePredictionEnabled) {
		this.failurePredictionEnabled = failurePredictionEnabled;
	}

	/**
	 * Returns the notes text exactly as set, possibly null or empty.
	 */
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotesUrl() {
		return notesUrl;
	}

	public void setNotesUrl(String notesUrl) {
		this.notesUrl = notesUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public String getIconImageAlt() {
		return iconImageAlt;
	}

	public void setIconImageAlt(String iconImageAlt) {
		this.iconImageAlt = iconImageAlt;
	}

	/**
	 * Returns the stored Date object, not a copy, so changes made through it reach this service.
	 */
	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public Integer getContainPerfData() {
		return containPerfData;
	}

	public void setContainPerfData(Integer containPerfData) {
		this.containPerfData = containPerfData;
	}

	/**
	 * Returns the value as stored, possibly null.
	 */
	public Integer getPowerConsution() {
		return powerConsution;
	}

	public void setPowerConsution(Integer powerConsution) {
		this.powerConsution = powerConsution;
	}
}
