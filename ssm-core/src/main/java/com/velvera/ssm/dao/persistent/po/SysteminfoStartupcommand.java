/*
 * Holds one startup command record as a mutable, serializable bean: an id, a sequence number,
 * instance and host ids, a last-check time, a description, the command text and a user, each read
 * and written through plain getters and setters with no checks.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoStartupcommand implements Serializable {

	private String startupCommandId;
	/**
	 * Primitive, so it reads 0 until setSeq is called, since no constructor sets it.
	 */
	private int seq;
	/**
	 * Boxed, unlike seq, so it can hold null when no value has been set.
	 */
	private Integer instanceId;
	private Integer hostObjectId;
	private Date lastCheck;
	private String description;
	private String command;
	private String user;

	public SysteminfoStartupcommand() {
	}

	public SysteminfoStartupcommand(String startupCommandId) {
		this.startupCommandId = startupCommandId;
	}

	/**
	 * Fills every field except seq, which keeps its default of 0; arguments are stored as given,
	 * with no null checks.
	 */
	public SysteminfoStartupcommand(String startupCommandId, Integer instanceId, Integer hostObjectId, Date lastCheck,
			String description, String command, String user) {
		this.startupCommandId = startupCommandId;
		this.instanceId = instanceId;
		this.hostObjectId = hostObjectId;
		this.lastCheck = lastCheck;
		this.description = description;
		this.command = command;
		this.user = user;
	}

	public String getStartupCommandId() {
		return this.startupCommandId;
	}

	public void setStartupCommandId(String startupCommandId) {
		this.startupCommandId = startupCommandId;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Integer getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getHostObjectId() {
		return this.hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public Date getLastCheck() {
		return this.lastCheck;
	}

	/**
	 * Stores the caller's Date reference, so later changes to that Date object show through
	 * getLastCheck.
	 */
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCommand() {
		return this.command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
