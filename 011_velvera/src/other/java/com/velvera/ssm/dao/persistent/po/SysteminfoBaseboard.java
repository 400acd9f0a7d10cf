/*
 * Holds one baseboard record as a plain serializable bean. It carries identity fields baseboardId,
 * seq and lastCheck, descriptive strings such as product, model and serial number, and two
 * nullable integer links, instanceId and hostObjectId. Callers build it through one of three
 * constructors, then fill or read fields through the paired getters and setters, which do no
 * checking or conversion.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoBaseboard  implements Serializable {

	private String baseboardId;
	/**
	 * Primitive, so a bean made with the no-argument constructor starts at 0 rather than null.
	 */
	private int seq;
	private Date lastCheck;
	private String product;
	private String model;
	private String manufacturer;
	private String partNumber;
	private String serialNumber;
	private String ver;
	/**
	 * Boxed so the value can stay null; the minimal constructor leaves both this and hostObjectId
	 * null.
	 */
	private Integer instanceId;
	private Integer hostObjectId;
	/**
	 * No constructor assigns this field or boardId, so both stay null until their setters are
	 * called.
	 */
	private String smbiosAssetTag;
	private String boardId;

	public SysteminfoBaseboard() {
	}

	/**
	 * Sets only the three identity fields; every string and both Integer links stay null.
	 */
	public SysteminfoBaseboard(String baseboardId, int seq, Date lastCheck) {
		this.baseboardId = baseboardId;
		this.seq = seq;
		this.lastCheck = lastCheck;
	}

	/**
	 * Fills every field except smbiosAssetTag and boardId, which must be set afterwards through
	 * their setters.
	 */
	public SysteminfoBaseboard(String baseboardId, int seq, Date lastCheck,
			String product, String model, String manufacturer,
			String partNumber, String serialNumber, String ver,
			Integer instanceId, Integer hostObjectId) {
		this.baseboardId = baseboardId;
		this.seq = seq;
		this.lastCheck = lastCheck;
		this.product = product;
		this.model = model;
		this.manufacturer = manufacturer;
		this.partNumber = partNumber;
		this.serialNumber = serialNumber;
		this.ver = ver;
		this.instanceId = instanceId;
		this.hostObjectId = hostObjectId;
	}

	public String getBaseboardId() {
		return this.baseboardId;
	}

	public void setBaseboardId(String baseboardId) {
		this.baseboardId = baseboardId;
	}

	public int getSeq() {
		return this.seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Returns the stored Date object itself, so changing it through the returned reference changes
	 * this record.
	 */
	public Date getLastCheck() {
		return this.lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getProduct() {
		return this.product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getModel() {
		return this.model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getPartNumber() {
		return this.partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getVer() {
		return this.ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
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

	public String getSmbiosAssetTag() {
		return smbiosAssetTag;
	}

	public void setSmbiosAssetTag(String smbiosAssetTag) {
		this.smbiosAssetTag = smbiosAssetTag;
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

}
