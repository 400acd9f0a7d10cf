/*
 * Serializable bean that carries one row of state-history data as plain fields, with a getter and
 * setter for each and no logic or validation between them. Callers either build it empty and fill
 * it through setters, or pass the values to one of the two constructors. The two constructors
 * differ only in whether the two display names and the output text are filled. The primitive int
 * fields cannot be null, so an absent value reads as 0, while the String and Date fields stay null
 * until set.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmStatehistory implements Serializable {

	/**
	 * Assigned only from a constructor's id parameter or from its setter; nothing here generates
	 * it.
	 */
	private int statehistoryId;

	private int instanceId;

	private int objectId;

	private String hostDisplayName;

	private String serviceDisplayName;

	private int monitorType;

	private String hostName;

	/**
	 * Date is mutable and held by reference: the constructors, setter and getter all pass the same
	 * object through, so changing the returned Date changes this bean too.
	 */
	private Date stateTime;

	/**
	 * Kept as its own int beside stateTime rather than inside the Date, so a caller that needs
	 * both must read both getters.
	 */
	private int stateTimeUsec;

	private int stateChange;

	private int state;

	private int stateType;

	/**
	 * Nothing ties this to maxCheckAttempts; the bean will hold a current value larger than the
	 * maximum without complaint.
	 */
	private int currentCheckAttempt;

	private int maxCheckAttempts;

	private int lastState;

	private int lastHardState;

	private String output;

	/**
	 * Like stateTime, this Date is stored and returned as the same reference, with no copy made.
	 */
	private Date lastCheck;

	/**
	 * Leaves every int at 0 and every String and Date at null, so the setters are the only way to
	 * fill it.
	 */
	public SsmStatehistory() {

	}

	/**
	 * Fills every field except hostDisplayName, serviceDisplayName and output, which stay null. id
	 * goes to statehistoryId, oid to objectId and mt to monitorType. Because most parameters are
	 * int, their order matters: swapping state and stateType, for example, still compiles and
	 * silently stores the wrong values.
	 */
	public SsmStatehistory(int id, int instanceId, int oid, int mt,
			String hostName, Date stateTime, int stateTimeUsec,
			int stateChange, int state, int stateType,
			int currentCheckAttempt, int maxCheckAttempts, int lastState,
			int lastHardState, Date lastCheck) {
		this.statehistoryId = id;
		this.instanceId = instanceId;
		this.objectId = oid;
		this.monitorType = mt;
		this.hostName = hostName;
		this.stateTime = stateTime;
		this.stateTimeUsec = stateTimeUsec;
		this.stateChange = stateChange;
		this.state = state;
		this.stateType = stateType;
		this.currentCheckAttempt = currentCheckAttempt;
		this.maxCheckAttempts = maxCheckAttempts;
		this.lastState = lastState;
		this.lastHardState = lastHardState;
		this.lastCheck = lastCheck;
	}

	/**
	 * Same as the shorter constructor, but also takes the two display names after oid and the
	 * output text before lastCheck, so every field is set.
	 */
	public SsmStatehistory(int id, int instanceId, int oid,
			String hostDisplayName, String serviceDisplayName, int mt,
			String hostName, Date stateTime, int stateTimeUsec,
			int stateChange, int state, int stateType,
			int currentCheckAttempt, int maxCheckAttempts, int lastState,
			int lastHardState, String output, Date lastCheck) {
		this.statehistoryId = id;
		this.instanceId = instanceId;
		this.objectId = oid;
		this.hostDisplayName = hostDisplayName;
		this.serviceDisplayName = serviceDisplayName;
		this.monitorType = mt;
		this.hostName = hostName;
		this.stateTime = stateTime;
		this.stateTimeUsec = stateTimeUsec;
		this.stateChange = stateChange;
		this.state = state;
		this.stateType = stateType;
		this.currentCheckAttempt = currentCheckAttempt;
		this.maxCheckAttempts = maxCheckAttempts;
		this.lastState = lastState;
		this.lastHardState = lastHardState;
		this.output = output;
		this.lastCheck = lastCheck;
	}

	/**
	 * @return statehistoryId
	 */
	public int getStatehistoryId() {
		return this.statehistoryId;
	}

	/**
	 * @param statehistoryId
	 */
	public void setStatehistoryId(int statehistoryId) {
		this.statehistoryId = statehistoryId;
	}

	/**
	 * @return instanceId
	 */
	public int getInstanceId() {
		return this.instanceId;
	}

	/**
	 * @param instanceId
	 */
	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * @return objectId
	 */
	public int getObjectId() {
		return this.objectId;
	}

	/**
	 * @param objectId
	 */
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	/**
	 * @return hostDisplayName
	 */
	public String getHostDisplayName() {
		return this.hostDisplayName;
	}

	/**
	 * @param hostDisplayName
	 */
	public void setHostDisplayName(String hostDisplayName) {
		this.hostDisplayName = hostDisplayName;
	}

	/**
	 * @return serviceDisplayName
	 */
	public String getServiceDisplayName() {
		return this.serviceDisplayName;
	}

	/**
	 * @param serviceDisplayName
	 */
	public void setServiceDisplayName(String serviceDisplayName) {
		this.serviceDisplayName = serviceDisplayName;
	}

	/**
	 * @return monitorType
	 */
	public int getMonitorType() {
		return this.monitorType;
	}

	/**
	 * @param monitorType
	 */
	public void setMonitorType(int monitorType) {
		this.monitorType = monitorType;
	}

	/**
	 * @return hostName
	 */
	public String getHostName() {
		return this.hostName;
	}

	/**
	 * @param hostName
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * @return stateTime
	 */
	public Date getStateTime() {
		return this.stateTime;
	}

	/**
	 * @param stateTime
	 */
	public void setStateTime(Date stateTime) {
		this.stateTime = stateTime;
	}

	/**
	 * @return stateTimeUsec
	 */
	public int getStateTimeUsec() {
		return this.stateTimeUsec;
	}

	/**
	 * @param stateTimeUsec
	 */
	public void setStateTimeUsec(int stateTimeUsec) {
		this.stateTimeUsec = stateTimeUsec;
	}

	/**
	 * @return stateChange
	 */
	public int getStateChange() {
		return this.stateChange;
	}

	/**
	 * @param stateChange
	 */
	public void setStateChange(int stateChange) {
		this.stateChange = stateChange;
	}

	/**
	 * @return state
	 */
	public int getState() {
		return this.state;
	}

	/**
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return stateType
	 */
	public int getStateType() {
		return this.stateType;
	}

	/**
	 * @param stateType
	 */
	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	/**
	 * @return currentCheckAttempt
	 */
	public int getCurrentCheckAttempt() {
		return this.currentCheckAttempt;
	}

	/**
	 * @param currentCheckAttempt
	 */
	public void setCurrentCheckAttempt(int currentCheckAttempt) {
		this.currentCheckAttempt = currentCheckAttempt;
	}

	/**
	 * @return maxCheckAttempts
	 */
	public int getMaxCheckAttempts() {
		return this.maxCheckAttempts;
	}

	/**
	 * @param maxCheckAttempts
	 */
	public void setMaxCheckAttempts(int maxCheckAttempts) {
		this.maxCheckAttempts = maxCheckAttempts;
	}

	/**
	 * @return lastState
	 */
	public int getLastState() {
		return this.lastState;
	}

	/**
	 * @param lastState
	 */
	public void setLastState(int lastState) {
		this.lastState = lastState;
	}

	/**
	 * @return lastHardState
	 */
	public int getLastHardState() {
		return this.lastHardState;
	}

	/**
	 * @param lastHardState
	 */
	public void setLastHardState(int lastHardState) {
		this.lastHardState = lastHardState;
	}

	/**
	 * Returns null when the shorter constructor was used and setOutput was never called.
	 */
	public String getOutput() {
		return this.output;
	}

	/**
	 * @param output
	 */
	public void setOutput(String output) {
		this.output = output;
	}

	/**
	 * @return lastCheck
	 */
	public Date getLastCheck() {
		return this.lastCheck;
	}

	/**
	 * @param lastCheck
	 */
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

}
