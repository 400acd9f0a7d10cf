/*
 * Records one state observation for a named instance: when it happened, an integer state, and
 * optional output text. The two constructors differ only in whether output is supplied; otherwise
 * every field is filled or changed through the setters.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmServerstatehistory implements Serializable {

	private int serverstatehistoryId;
	private String instanceName;
	private Date stateTime;
	/**
	 * A raw int; this class attaches no meaning or range to it.
	 */
	private int state;
	private String output;

	public SsmServerstatehistory() {
	}

	/**
	 * Leaves output null; use the five-argument form or setOutput when text is available.
	 */
	public SsmServerstatehistory(int serverstatehistoryId, String instanceName,
			Date stateTime, int state) {
		this.serverstatehistoryId = serverstatehistoryId;
		this.instanceName = instanceName;
		this.stateTime = stateTime;
		this.state = state;
	}

	/**
	 * Same as the four-argument form, plus the output text, which may still be null.
	 */
	public SsmServerstatehistory(int serverstatehistoryId, String instanceName,
			Date stateTime, int state, String output) {
		this.serverstatehistoryId = serverstatehistoryId;
		this.instanceName = instanceName;
		this.stateTime = stateTime;
		this.state = state;
		this.output = output;
	}

	public int getServerstatehistoryId() {
		return this.serverstatehistoryId;
	}

	public void setServerstatehistoryId(int serverstatehistoryId) {
		this.serverstatehistoryId = serverstatehistoryId;
	}

	public String getInstanceName() {
		return this.instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public Date getStateTime() {
		return this.stateTime;
	}

	public void setStateTime(Date stateTime) {
		this.stateTime = stateTime;
	}

	public int getState() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getOutput() {
		return this.output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

}
