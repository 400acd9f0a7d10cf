/*
 * Holds one serial port record as a mutable serializable bean with plain getters and setters and
 * no validation. osAutoDiscovered is text, not a boolean, so callers interpret its value
 * themselves.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of system information collected from a host; every value is stored as given.
 */
public class SysteminfoSerialport implements Serializable {

	/**
	 * Fixed at 1; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String serialportId;
	/**
	 * Primitive, so it reads 0 until set; the boxed fields read null.
	 */
	private int seq;
	/**
	 * Stored and returned by reference, so mutating the returned Date alters this record.
	 */
	private Date lastCheck;
	private String name;
	private String providerType;
	private String osAutoDiscovered;
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoSerialport() {
	}

	public String getSerialportId() {
		return serialportId;
	}

	public void setSerialportId(String serialportId) {
		this.serialportId = serialportId;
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

	public String getProviderType() {
		return providerType;
	}

	public void setProviderType(String providerType) {
		this.providerType = providerType;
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
