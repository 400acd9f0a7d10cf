/*
 * Records one service check result as a mutable bean: the service object and instance it belongs
 * to, start and end time, resulting state and return code, attempt numbers, and the command line,
 * output and perfdata text the check produced. Its fields and their types match SsmHostchecks one
 * for one, except that it refers to a service object instead of a host object.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One service check result: state, attempt, timing, output and performance data.
 */
public class SsmServicechecks implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * servicechecksId, instanceId and serviceObjectId are boxed and can be null; use equals rather
	 * than == to compare two of them.
	 */
	private Integer servicechecksId;
	private Integer instanceId;
	private Integer serviceObjectId;
	private Date startTime;
	private Date endTime;
	/**
	 * The int fields start at 0, so a bean that was never filled reports state 0 and attempt 0
	 * rather than an absent value; a null Integer passed to their setters throws
	 * NullPointerException.
	 */
	private int state;
	private int stateType;
	private int returnCode;
	private int currentCheckAttempt;
	/**
	 * Nullable, while currentCheckAttempt is not; guard against null before comparing the two.
	 */
	private Integer maxCheckAttempts;
	private String commandLine;
	private String output;
	private String perfdata;
	private int containPerfData;
	private int processPerformanceData;

	public SsmServicechecks() {
	}

	public Integer getServicechecksId() {
		return servicechecksId;
	}

	public void setServicechecksId(Integer servicechecksId) {
		this.servicechecksId = servicechecksId;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getServiceObjectId() {
		return serviceObjectId;
	}

	public void setServiceObjectId(Integer serviceObjectId) {
		this.serviceObjectId = serviceObjectId;
	}

	/**
	 * Gives back the stored Date itself; the same holds for getEndTime, and changing either result
	 * changes this check.
	 */
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStateType() {
		return stateType;
	}

	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getCurrentCheckAttempt() {
		return currentCheckAttempt;
	}

	public void setCurrentCheckAttempt(int currentCheckAttempt) {
		this.currentCheckAttempt = currentCheckAttempt;
	}

	public Integer getMaxCheckAttempts() {
		return maxCheckAttempts;
	}

	public void setMaxCheckAttempts(Integer maxCheckAttempts) {
		this.maxCheckAttempts = maxCheckAttempts;
	}

	public String getCommandLine() {
		return commandLine;
	}

	public void setCommandLine(String commandLine) {
		this.commandLine = commandLine;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getPerfdata() {
		return perfdata;
	}

	public void setPerfdata(String perfdata) {
		this.perfdata = perfdata;
	}

	public int getContainPerfData() {
		return containPerfData;
	}

	public void setContainPerfData(int containPerfData) {
		this.containPerfData = containPerfData;
	}

	public int getProcessPerformanceData() {
		return processPerformanceData;
	}

	public void setProcessPerformanceData(int processPerformanceData) {
		this.processPerformanceData = processPerformanceData;
	}
}
