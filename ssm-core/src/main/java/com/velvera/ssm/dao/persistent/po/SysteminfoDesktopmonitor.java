/*
 * Holds one desktop monitor record as a mutable serializable bean: identity and check-time fields
 * plus four text fields, each with a plain getter and setter and no validation.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of system information collected from a host; every value is stored as given.
 */
public class SysteminfoDesktopmonitor implements Serializable {

	/**
	 * Fixed at 1; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String desktopmonitorId;
	/**
	 * A primitive int, so it reads 0 until set; the other non-String fields are boxed and read
	 * null until set.
	 */
	private int seq;
	/**
	 * Stored and returned by reference, so mutating the returned Date alters this record.
	 */
	private Date lastCheck;
	private String name;
	private String description;
	private String monitorType;
	private String monitorManufacturer;
	/**
	 * Boxed, so check for null before unboxing.
	 */
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoDesktopmonitor() {
	}

	public String getDesktopmonitorId() {
		return desktopmonitorId;
	}

	public void setDesktopmonitorId(String desktopmonitorId) {
		this.desktopmonitorId = desktopmonitorId;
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

	public String getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(String monitorType) {
		this.monitorType = monitorType;
	}

	public String getMonitorManufacturer() {
		return monitorManufacturer;
	}

	public void setMonitorManufacturer(String monitorManufacturer) {
		this.monitorManufacturer = monitorManufacturer;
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
