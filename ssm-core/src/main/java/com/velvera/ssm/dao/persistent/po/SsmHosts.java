/*
 * Carries one host row as a wide mutable bean: identifiers that tie it to an instance and to
 * command and time-period objects, naming and address text, check scheduling and notification
 * settings, display links and images, IPMI login and address, and power-limit values. No setter
 * checks ranges, nulls or the relation between fields, so keeping related values such as the min
 * and max power limits consistent is up to the caller.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One monitored host (table ssm_hosts): its names and addresses, BMC (IPMI) access, check and
 * notification settings (flags are 0 or 1) and power-capping limits. Every value is stored as given.
 */
public class SsmHosts implements Serializable {

	/**
	 * The fixed serial id keeps older serialized hosts readable after fields are added; fields
	 * missing from the stream come back with their default value, which is null for every field
	 * here.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id fields here are boxed Integers and may be null; compare them with equals, because ==
	 * between two Integer objects compares references and can fail for equal values outside the
	 * small cached range.
	 */
	private Integer hostId;
	private Integer instanceId;
	/**
	 * Stored as a bare number; this class gives no meaning to its values and accepts any,
	 * including null.
	 */
	private Integer configType;
	private Integer hostObjectId;
	/**
	 * hostName, alias, displayName and address are independent strings; none is derived from
	 * another, so changing hostName leaves displayName as it was.
	 */
	private String hostName;
	private String alias;
	private String displayName;
	private String address;
	/**
	 * The command object id and its args string are independent fields; nothing here requires args
	 * to be empty when the id is null, so code that builds a command from them has to handle each
	 * combination. The same holds for the event-handler pair below.
	 */
	private Integer checkCommandObjectId;
	private String checkCommandArgs;
	private Integer eventhandlerCommandObjId;
	private String eventhandlerCommandArgs;
	/**
	 * The two time-period object ids are separate, so notifications and checks may point at
	 * different periods, or either may be null.
	 */
	private Integer notifyTimeperiodObjId;
	private Integer checkTimeperiodObjectId;
	private String failurePredictionOptions;
	/**
	 * Intervals, attempt count and notification delays are plain Integers with no unit or lower
	 * bound enforced here; null, zero and negative values are all accepted and reach whoever reads
	 * them.
	 */
	private Integer checkInterval;
	private Integer retryInterval;
	private Integer maxCheckAttempts;
	private Integer firstNotificationDelay;
	private Integer notificationInterval;
	/**
	 * This and the notify, stalk and flap-detection fields that follow are Integer, so besides
	 * their two values they can be null; a test such as notifyOnDown == 1 unboxes and throws
	 * NullPointerException on null, while Integer.valueOf(1).equals(notifyOnDown) returns false
	 * instead.
	 */
	private Integer notifyOnDown;
	private Integer notifyOnUnreachable;
	private Integer notifyOnRecovery;
	private Integer notifyOnFlapping;
	private Integer notifyOnDowntime;
	private Integer stalkOnUp;
	private Integer stalkOnDown;
	private Integer stalkOnUnreachable;
	private Integer flapDetectionEnabled;
	private Integer flapDetectionOnUp;
	private Integer flapDetectionOnDown;
	private Integer flapDetectionOnUnreachable;
	/**
	 * Low and high flap thresholds are set independently; nothing here keeps low below high.
	 */
	private Integer lowFlapThreshold;
	private Integer highFlapThreshold;
	/**
	 * Each remaining field from here to failurePredictionEnabled is a separate Integer with no
	 * default, so a freshly built host has all of them null rather than off.
	 */
	private Integer processPerfData;
	private Integer freshnessChecksEnabled;
	/**
	 * freshnessThreshold is a number rather than a switch and is kept whether or not
	 * freshnessChecksEnabled is set.
	 */
	private Integer freshnessThreshold;
	private Integer passiveChecksEnabled;
	private Integer eventHandlerEnabled;
	private Integer activeChecksEnabled;
	private Integer retainStatusInformation;
	private Integer retainNonstatusInfo;
	private Integer notificationsEnabled;
	private Integer obsessOverHost;
	private Integer failurePredictionEnabled;
	/**
	 * The notes, URL and image fields are free text passed through without trimming, encoding or
	 * format checks.
	 */
	private String notes;
	private String notesUrl;
	private String actionUrl;
	private String iconImage;
	private String iconImageAlt;
	private String vrmlImage;
	private String statusmapImage;
	/**
	 * Login id, password and address for IPMI access are plain Strings held and returned exactly
	 * as set; getIpmiPassword hands back the same text that setIpmiPassword received.
	 */
	private String ipmiId;
	private String ipmiPassword;
	private String ipmiAddress;
	/**
	 * wolMacAddress and ipmiMacAddress are kept as unparsed text, so any separator style or letter
	 * case given to the setter is what the getter returns.
	 */
	private String wolMacAddress;
	private String location;
	/**
	 * Boxed here but primitive int in SsmHostchecks, so a host can carry null for this value while
	 * a check result always holds a number.
	 */
	private Integer containPerfData;
	/**
	 * The min and max power limits, correction times and report periods come in pairs that are set
	 * independently; no check keeps each minimum at or below its maximum.
	 */
	private Integer maxPowerLimit;
	private Integer minPowerLimit;
	private Integer maxCorrectionTime;
	private Integer minCorrectionTime;
	private Integer maxReportPeriod;
	private Integer minReportPeriod;
	/**
	 * powerLimitType and powerLimitBase are bare numbers whose meanings this class does not
	 * define; any value, or null, is accepted.
	 */
	private Integer powerLimitType;
	private Integer powerLimitBase;
	/**
	 * Derated AC and DC power and maxPsOutput are separate Integers with no relation enforced
	 * between them.
	 */
	private Integer deratedAcPower;
	private Integer deratedDcPower;
	private Integer maxPsOutput;
	/**
	 * Stored as any Integer or null; nothing limits it to the 0 to 65535 port range.
	 */
	private Integer nrpeKeypairPort;
	private String ipmiMacAddress;
	/**
	 * Holds whatever Date the setter received; this class never updates it by itself.
	 */
	private Date lastUpdate;

	/**
	 * Leaves every field null; a host built this way has no id until setHostId is called.
	 */
	public SsmHosts() {
	}

	public Integer getHostId() {
		return hostId;
	}

	public void setHostId(Integer hostId) {
		this.hostId = hostId;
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

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	/**
	 * Returns null when the flag was never set, so callers should not rely on auto-unboxing the
	 * result.
	 */
	public Integer getNotifyOnDown() {
		return notifyOnDown;
	}

	public void setNotifyOnDown(Integer notifyOnDown) {
		this.notifyOnDown = notifyOnDown;
	}

	public Integer getNotifyOnUnreachable() {
		return notifyOnUnreachable;
	}

	public void setNotifyOnUnreachable(Integer notifyOnUnreachable) {
		this.notifyOnUnreachable = notifyOnUnreachable;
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

	public Integer getStalkOnUp() {
		return stalkOnUp;
	}

	public void setStalkOnUp(Integer stalkOnUp) {
		this.stalkOnUp = stalkOnUp;
	}

	public Integer getStalkOnDown() {
		return stalkOnDown;
	}

	public void setStalkOnDown(Integer stalkOnDown) {
		this.stalkOnDown = stalkOnDown;
	}

	public Integer getStalkOnUnreachable() {
		return stalkOnUnreachable;
	}

	public void setStalkOnUnreachable(Integer stalkOnUnreachable) {
		this.stalkOnUnreachable = stalkOnUnreachable;
	}

	public Integer getFlapDetectionEnabled() {
		return flapDetectionEnabled;
	}

	public void setFlapDetectionEnabled(Integer flapDetectionEnabled) {
		this.flapDetectionEnabled = flapDetectionEnabled;
	}

	public Integer getFlapDetectionOnUp() {
		return flapDetectionOnUp;
	}

	public void setFlapDetectionOnUp(Integer flapDetectionOnUp) {
		this.flapDetectionOnUp = flapDetectionOnUp;
	}

	public Integer getFlapDetectionOnDown() {
		return flapDetectionOnDown;
	}

	public void setFlapDetectionOnDown(Integer flapDetectionOnDown) {
		this.flapDetectionOnDown = flapDetectionOnDown;
	}

	public Integer getFlapDetectionOnUnreachable() {
		return flapDetectionOnUnreachable;
	}

	public void setFlapDetectionOnUnreachable(Integer flapDetectionOnUnreachable) {
		this.flapDetectionOnUnreachable = flapDetectionOnUnreachable;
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

	public Integer getObsessOverHost() {
		return obsessOverHost;
	}

	public void setObsessOverHost(Integer obsessOverHost) {
		this.obsessOverHost = obsessOverHost;
	}

	public Integer getFailurePredictionEnabled() {
		return failurePredictionEnabled;
	}

	public void setFailurePredictionEnabled(Integer failurePredictionEnabled) {
		this.failurePredictionEnabled = failurePredictionEnabled;
	}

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

	public String getVrmlImage() {
		return vrmlImage;
	}

	public void setVrmlImage(String vrmlImage) {
		this.vrmlImage = vrmlImage;
	}

	public String getStatusmapImage() {
		return statusmapImage;
	}

	public void setStatusmapImage(String statusmapImage) {
		this.statusmapImage = statusmapImage;
	}

	public String getIpmiId() {
		return ipmiId;
	}

	public void setIpmiId(String ipmiId) {
		this.ipmiId = ipmiId;
	}

	/**
	 * Returns the password String exactly as stored; the getter applies no masking.
	 */
	public String getIpmiPassword() {
		return ipmiPassword;
	}

	public void setIpmiPassword(String ipmiPassword) {
		this.ipmiPassword = ipmiPassword;
	}

	public String getIpmiAddress() {
		return ipmiAddress;
	}

	public void setIpmiAddress(String ipmiAddress) {
		this.ipmiAddress = ipmiAddress;
	}

	public String getWolMacAddress() {
		return wolMacAddress;
	}

	public void setWolMacAddress(String wolMacAddress) {
		this.wolMacAddress = wolMacAddress;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Integer getContainPerfData() {
		return containPerfData;
	}

	public void setContainPerfData(Integer containPerfData) {
		this.containPerfData = containPerfData;
	}

	/**
	 * No clamping: the value returned may sit below getMinPowerLimit if the setters were called
	 * that way.
	 */
	public Integer getMaxPowerLimit() {
		return maxPowerLimit;
	}

	public void setMaxPowerLimit(Integer maxPowerLimit) {
		this.maxPowerLimit = maxPowerLimit;
	}

	public Integer getMinPowerLimit() {
		return minPowerLimit;
	}

	public void setMinPowerLimit(Integer minPowerLimit) {
		this.minPowerLimit = minPowerLimit;
	}

	public Integer getMaxCorrectionTime() {
		return maxCorrectionTime;
	}

	public void setMaxCorrectionTime(Integer maxCorrectionTime) {
		this.maxCorrectionTime = maxCorrectionTime;
	}

	public Integer getMinCorrectionTime() {
		return minCorrectionTime;
	}

	public void setMinCorrectionTime(Integer minCorrectionTime) {
		this.minCorrectionTime = minCorrectionTime;
	}

	public Integer getMaxReportPeriod() {
		return maxReportPeriod;
	}

	public void setMaxReportPeriod(Integer maxReportPeriod) {
		this.maxReportPeriod = maxReportPeriod;
	}

	public Integer getMinReportPeriod() {
		return minReportPeriod;
	}

	public void setMinReportPeriod(Integer minReportPeriod) {
		this.minReportPeriod = minReportPeriod;
	}

	public Integer getPowerLimitType() {
		return powerLimitType;
	}

	public void setPowerLimitType(Integer powerLimitType) {
		this.powerLimitType = powerLimitType;
	}

	public Integer getPowerLimitBase() {
		return powerLimitBase;
	}

	public void setPowerLimitBase(Integer powerLimitBase) {
		this.powerLimitBase = powerLimitBase;
	}

	public Integer getDeratedAcPower() {
		return deratedAcPower;
	}

	public void setDeratedAcPower(Integer deratedAcPower) {
		this.deratedAcPower = deratedAcPower;
	}

	public Integer getDeratedDcPower() {
		return deratedDcPower;
	}

	public void setDeratedDcPower(Integer deratedDcPower) {
		this.deratedDcPower = deratedDcPower;
	}

	public Integer getMaxPsOutput() {
		return maxPsOutput;
	}

	public void setMaxPsOutput(Integer maxPsOutput) {
		this.maxPsOutput = maxPsOutput;
	}

	public Integer getNrpeKeypairPort() {
		return nrpeKeypairPort;
	}

	public void setNrpeKeypairPort(Integer nrpeKeypairPort) {
		this.nrpeKeypairPort = nrpeKeypairPort;
	}

	public String getIpmiMacAddress() {
		return ipmiMacAddress;
	}

	public void setIpmiMacAddress(String ipmiMacAddress) {
		this.ipmiMacAddress = ipmiMacAddress;
	}

	/**
	 * Returns the stored Date object itself, so a caller changing it alters this host's update
	 * time too.
	 */
	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
