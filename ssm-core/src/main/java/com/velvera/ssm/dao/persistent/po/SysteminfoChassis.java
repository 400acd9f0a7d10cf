/*
 * Holds one chassis record as a mutable serializable bean: a no-argument constructor plus a getter
 * and setter per field, with no validation, no copying and no values derived from other fields.
 * Callers fill it with setters and read the same values back.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of system information collected from a host; every value is stored as given.
 */
public class SysteminfoChassis implements Serializable {

	/**
	 * Fixed at 1, so serialization matches this class by this number rather than one computed from
	 * the fields; changing it makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String chassisId;
	/**
	 * A primitive int, so it reads 0 until set, unlike the boxed fields here, which read null.
	 */
	private int seq;
	/**
	 * The getter returns this same Date object, not a copy, so changing the returned value changes
	 * this record.
	 */
	private Date lastCheck;
	private String caption;
	private String manufacturer;
	private String model;
	private String partNumber;
	private String serialNumber;
	private String assetTag;
	private String ver;
	private String lockPresent;
	private String enclosureType;
	private String oemValue;
	/**
	 * Boxed, so null means no value; unboxing a null here into an int throws NullPointerException.
	 */
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoChassis() {
	}

	public String getChassisId() {
		return chassisId;
	}

	public void setChassisId(String chassisId) {
		this.chassisId = chassisId;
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

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getAssetTag() {
		return assetTag;
	}

	public void setAssetTag(String assetTag) {
		this.assetTag = assetTag;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getLockPresent() {
		return lockPresent;
	}

	public void setLockPresent(String lockPresent) {
		this.lockPresent = lockPresent;
	}

	public String getEnclosureType() {
		return enclosureType;
	}

	public void setEnclosureType(String enclosureType) {
		this.enclosureType = enclosureType;
	}

	public String getOemValue() {
		return oemValue;
	}

	public void setOemValue(String oemValue) {
		this.oemValue = oemValue;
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
