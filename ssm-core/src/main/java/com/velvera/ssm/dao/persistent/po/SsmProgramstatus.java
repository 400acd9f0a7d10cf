/*
 * Holds one record of a program's run state: status update, start and end times, a process id, a
 * running indicator, a set of per-feature integer switches, two modified-attribute ints and two
 * global event handler strings. It has no behaviour of its own. Callers fill it either through the
 * 25-argument constructor or through the no-argument constructor followed by setters, and read it
 * back through the matching getters. Every field is independent, so no call order is needed, and
 * no setter checks or converts its value. Because it implements Serializable without declaring
 * serialVersionUID, the runtime derives that id from the class shape, so adding or renaming a
 * field changes it.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmProgramstatus implements Serializable {

	/**
	 * Identifier of this status row; being an int, an unassigned value reads as 0 rather than
	 * null.
	 */
	private int programstatusId;
	private int instanceId;
	/**
	 * Date fields keep the exact object passed in, since neither the constructor nor the setters
	 * copy it, so mutating that Date later also changes what this record reports.
	 */
	private Date statusUpdateTime;
	private Date programStartTime;
	private Date programEndTime;
	/**
	 * Stored as an int, not a boolean, so any integer is accepted; nothing in this class limits it
	 * to two values or interprets it.
	 */
	private int isCurrentlyRunning;
	/**
	 * Defaults to 0 when unset, so a stored 0 cannot be told apart from a value that was never
	 * assigned.
	 */
	private int processId;
	private int daemonMode;
	/**
	 * May be null; nothing here fills in a default time.
	 */
	private Date lastCommandCheck;
	private Date lastLogRotation;
	private int notificationsEnabled;
	/**
	 * These switches down to obsessOverServices are stored independently of one another; setting
	 * one never changes another, and none is validated.
	 */
	private int activeServiceChecksEnabled;
	private int passiveServiceChecksEnabled;
	private int activeHostChecksEnabled;
	private int passiveHostChecksEnabled;
	private int eventHandlersEnabled;
	private int flapDetectionEnabled;
	private int failurePredictionEnabled;
	private int processPerformanceData;
	private int obsessOverHosts;
	private int obsessOverServices;
	/**
	 * Kept as raw ints; this class neither decodes nor checks them.
	 */
	private int modifiedHostAttributes;
	private int modifiedServiceAttributes;
	/**
	 * Either handler string may be null; neither setter trims or checks it.
	 */
	private String globalHostEventHandler;
	private String globalServiceEventHandler;

	/**
	 * Leaves every int field at 0 and every Date and String field null until the setters run.
	 */
	public SsmProgramstatus() {
	}

	/**
	 * Parameters follow the field declaration order; since most are int, swapping two adjacent
	 * arguments still compiles and silently stores values in the wrong fields, so callers must
	 * keep this exact order.
	 */
	public SsmProgramstatus(int programstatusId, int instanceId,
			Date statusUpdateTime, Date programStartTime, Date programEndTime,
			int isCurrentlyRunning, int processId, int daemonMode,
			Date lastCommandCheck, Date lastLogRotation,
			int notificationsEnabled, int activeServiceChecksEnabled,
			int passiveServiceChecksEnabled, int activeHostChecksEnabled,
			int passiveHostChecksEnabled, int eventHandlersEnabled,
			int flapDetectionEnabled, int failurePredictionEnabled,
			int processPerformanceData, int obsessOverHosts,
			int obsessOverServices, int modifiedHostAttributes,
			int modifiedServiceAttributes, String globalHostEventHandler,
			String globalServiceEventHandler) {
		this.programstatusId = programstatusId;
		this.instanceId = instanceId;
		this.statusUpdateTime = statusUpdateTime;
		this.programStartTime = programStartTime;
		this.programEndTime = programEndTime;
		this.isCurrentlyRunning = isCurrentlyRunning;
		this.processId = processId;
		this.daemonMode = daemonMode;
		this.lastCommandCheck = lastCommandCheck;
		this.lastLogRotation = lastLogRotation;
		this.notificationsEnabled = notificationsEnabled;
		this.activeServiceChecksEnabled = activeServiceChecksEnabled;
		this.passiveServiceChecksEnabled = passiveServiceChecksEnabled;
		this.activeHostChecksEnabled = activeHostChecksEnabled;
		this.passiveHostChecksEnabled = passiveHostChecksEnabled;
		this.eventHandlersEnabled = eventHandlersEnabled;
		this.flapDetectionEnabled = flapDetectionEnabled;
		this.failurePredictionEnabled = failurePredictionEnabled;
		this.processPerformanceData = processPerformanceData;
		this.obsessOverHosts = obsessOverHosts;
		this.obsessOverServices = obsessOverServices;
		this.modifiedHostAttributes = modifiedHostAttributes;
		this.modifiedServiceAttributes = modifiedServiceAttributes;
		this.globalHostEventHandler = globalHostEventHandler;
		this.globalServiceEventHandler = globalServiceEventHandler;
	}

	public int getProgramstatusId() {
		return this.programstatusId;
	}

	public void setProgramstatusId(int programstatusId) {
		this.programstatusId = programstatusId;
	}

	public int getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * Returns the stored Date object itself, not a copy, so a caller that mutates it changes this
	 * record.
	 */
	public Date getStatusUpdateTime() {
		return this.statusUpdateTime;
	}

	public void setStatusUpdateTime(Date statusUpdateTime) {
		this.statusUpdateTime = statusUpdateTime;
	}

	public Date getProgramStartTime() {
		return this.programStartTime;
	}

	public void setProgramStartTime(Date programStartTime) {
		this.programStartTime = programStartTime;
	}

	public Date getProgramEndTime() {
		return this.programEndTime;
	}

	public void setProgramEndTime(Date programEndTime) {
		this.programEndTime = programEndTime;
	}

	public int getIsCurrentlyRunning() {
		return this.isCurrentlyRunning;
	}

	/**
	 * Any int is stored as given; no conversion to 0 or 1 happens here.
	 */
	public void setIsCurrentlyRunning(int isCurrentlyRunning) {
		this.isCurrentlyRunning = isCurrentlyRunning;
	}

	public int getProcessId() {
		return this.processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public int getDaemonMode() {
		return this.daemonMode;
	}

	public void setDaemonMode(int daemonMode) {
		this.daemonMode = daemonMode;
	}

	public Date getLastCommandCheck() {
		return this.lastCommandCheck;
	}

	public void setLastCommandCheck(Date lastCommandCheck) {
		this.lastCommandCheck = lastCommandCheck;
	}

	public Date getLastLogRotation() {
		return this.lastLogRotation;
	}

	public void setLastLogRotation(Date lastLogRotation) {
		this.lastLogRotation = lastLogRotation;
	}

	public int getNotificationsEnabled() {
		return this.notificationsEnabled;
	}

	public void setNotificationsEnabled(int notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}

	public int getActiveServiceChecksEnabled() {
		return this.activeServiceChecksEnabled;
	}

	public void setActiveServiceChecksEnabled(int activeServiceChecksEnabled) {
		this.activeServiceChecksEnabled = activeServiceChecksEnabled;
	}

	public int getPassiveServiceChecksEnabled() {
		return this.passiveServiceChecksEnabled;
	}

	public void setPassiveServiceChecksEnabled(int passiveServiceChecksEnabled) {
		this.passiveServiceChecksEnabled = passiveServiceChecksEnabled;
	}

	public int getActiveHostChecksEnabled() {
		return this.activeHostChecksEnabled;
	}

	public void setActiveHostChecksEnabled(int activeHostChecksEnabled) {
		this.activeHostChecksEnabled = activeHostChecksEnabled;
	}

	public int getPassiveHostChecksEnabled() {
		return this.passiveHostChecksEnabled;
	}

	public void setPassiveHostChecksEnabled(int passiveHostChecksEnabled) {
		this.passiveHostChecksEnabled = passiveHostChecksEnabled;
	}

	public int getEventHandlersEnabled() {
		return this.eventHandlersEnabled;
	}

	public void setEventHandlersEnabled(int eventHandlersEnabled) {
		this.eventHandlersEnabled = eventHandlersEnabled;
	}

	public int getFlapDetectionEnabled() {
		return this.flapDetectionEnabled;
	}

	public void setFlapDetectionEnabled(int flapDetectionEnabled) {
		this.flapDetectionEnabled = flapDetectionEnabled;
	}

	public int getFailurePredictionEnabled() {
		return this.failurePredictionEnabled;
	}

	public void setFailurePredictionEnabled(int failurePredictionEnabled) {
		this.failurePredictionEnabled = failurePredictionEnabled;
	}

	public int getProcessPerformanceData() {
		return this.processPerformanceData;
	}

	public void setProcessPerformanceData(int processPerformanceData) {
		this.processPerformanceData = processPerformanceData;
	}

	public int getObsessOverHosts() {
		return this.obsessOverHosts;
	}

	public void setObsessOverHosts(int obsessOverHosts) {
		this.obsessOverHosts = obsessOverHosts;
	}

	public int getObsessOverServices() {
		return this.obsessOverServices;
	}

	public void setObsessOverServices(int obsessOverServices) {
		this.obsessOverServices = obsessOverServices;
	}

	public int getModifiedHostAttributes() {
		return this.modifiedHostAttributes;
	}

	public void setModifiedHostAttributes(int modifiedHostAttributes) {
		this.modifiedHostAttributes = modifiedHostAttributes;
	}

	public int getModifiedServiceAttributes() {
		return this.modifiedServiceAttributes;
	}

	public void setModifiedServiceAttributes(int modifiedServiceAttributes) {
		this.modifiedServiceAttributes = modifiedServiceAttributes;
	}

	public String getGlobalHostEventHandler() {
		return this.globalHostEventHandler;
	}

	public void setGlobalHostEventHandler(String globalHostEventHandler) {
		this.globalHostEventHandler = globalHostEventHandler;
	}

	public String getGlobalServiceEventHandler() {
		return this.globalServiceEventHandler;
	}

	public void setGlobalServiceEventHandler(String globalServiceEventHandler) {
		this.globalServiceEventHandler = globalServiceEventHandler;
	}

}
