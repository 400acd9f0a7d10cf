/*
 * Holds one parallel-port record as a mutable serializable bean with private fields, a getter and
 * setter for each, and empty, key-only and full constructors. Nothing is validated or derived, and
 * no call order is required.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoParallelport implements Serializable {

	private String parallelportId;
	/**
	 * Primitive int, so it reads 0 when never set, while the Integer ids below read null.
	 */
	private int seq;
	private Date lastCheck;
	private String name;
	private String description;
	/**
	 * Kept as a String exactly as given; nothing here parses or restricts its value.
	 */
	private String osAutoDiscovered;
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoParallelport() {
	}

	/**
	 * Sets only parallelportId, seq and lastCheck; name, description, osAutoDiscovered and both
	 * ids stay null.
	 */
	public SysteminfoParallelport(String parallelportId, int seq, Date lastCheck) {
		this.parallelportId = parallelportId;
		this.seq = seq;
		this.lastCheck = lastCheck;
	}

	public SysteminfoParallelport(String parallelportId, int seq, Date lastCheck, String name, String description,
			String osAutoDiscovered, Integer instanceId, Integer hostObjectId) {
		this.parallelportId = parallelportId;
		this.seq = seq;
		this.lastCheck = lastCheck;
		this.name = name;
		this.description = description;
		this.osAutoDiscovered = osAutoDiscovered;
		this.instanceId = instanceId;
		this.hostObjectId = hostObjectId;
	}

	public String getParallelportId() {
		return parallelportId;
	}

	public void setParallelportId(String parallelportId) {
		this.parallelportId = parallelportId;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOsAutoDiscovered() {
		return osAutoDiscovered;
	}

	public void setOsAutoDiscovered(String osAutoDiscovered) {
		this.osAutoDiscovered = osAutoDiscovered;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

}
