/*
 * Holds one adapter record as a plain serializable bean: indexing fields, firmware and BIOS
 * versions, bbu details, vendor and device identifiers, and nullable health and state codes.
 * Values enter through one of three constructors or the setters and leave through the getters
 * unchanged; nothing here checks or derives them.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoAdapter  implements Serializable {

	/**
	 * A String key, while adapterId below is an int; the two are stored independently and nothing
	 * ties one to the other.
	 */
	private String adapterIndex;
	/**
	 * Primitive, so it is 0 whenever the two-field constructor or the no-argument constructor is
	 * used.
	 */
	private int seq;
	private Integer instanceId;
	private Integer hostObjectId;
	private Date lastCheck;
	/**
	 * Plain int, so an adapter id that was never set reads as 0 and cannot be told apart from a
	 * real 0.
	 */
	private int adapterId;
	private String productName;
	private String serialNo;
	private String fwVersion;
	private String fwPackageBuild;
	private String biosVersion;
	private String bbu;
	private String bbuStatusInfo;
	private String bbuChargeTime;
	private String bbuCapacityInfo;
	private String bbuProperties;
	/**
	 * These four identifier fields are Strings passed straight through by the full constructor, so
	 * any formatting of the numbers, such as leading zeros or a prefix, is kept exactly as the
	 * caller supplied it.
	 */
	private String vendorId;
	private String deviceId;
	private String subVendorId;
	private String subDeviceId;
	/**
	 * compState, health and healthRollup are boxed and set by no constructor, so they read as null
	 * until their setters run; unboxing one into an int at that point would throw
	 * NullPointerException.
	 */
	private Integer compState;
	private Integer health;
	private Integer healthRollup;
	private String biosBootMode;
	private String jbodMode;

	public SysteminfoAdapter() {
	}

	/**
	 * Stores only adapterIndex and adapterId; seq stays 0, and every other field, including
	 * lastCheck, stays null.
	 */
	public SysteminfoAdapter(String adapterIndex, int adapterId, int isMonitored, int isBBbuMonitored) {
		this.adapterIndex = adapterIndex;
		this.adapterId = adapterId;
	}

	/**
	 * Assigns eighteen fields; bbuChargeTime, bbuCapacityInfo, compState, health, healthRollup,
	 * biosBootMode and jbodMode are left null and must be filled through their setters.
	 */
	public SysteminfoAdapter(String adapterIndex, int seq, Integer instanceId,
			Integer hostObjectId, Date lastCheck, int adapterId, String productName,
			String serialNo, String fwVersion, String fwPackageBuild, String biosVersion, String bbu, String bbuStatusInfo, String bbuProperties,
			int isMonitored, int isBBbuMonitored, String vendorId, String deviceId,
			String subVendorId, String subDeviceId) {
		this.adapterIndex = adapterIndex;
		this.seq = seq;
		this.instanceId = instanceId;
		this.hostObjectId = hostObjectId;
		this.lastCheck = lastCheck;
		this.adapterId = adapterId;
		this.productName = productName;
		this.serialNo = serialNo;
		this.fwVersion = fwVersion;
		this.fwPackageBuild = fwPackageBuild;
		this.biosVersion = biosVersion;
		this.bbu = bbu;
		this.bbuStatusInfo = bbuStatusInfo;
		this.bbuProperties = bbuProperties;
		this.vendorId = vendorId;
		this.deviceId = deviceId;
		this.subVendorId = subVendorId;
		this.subDeviceId = subDeviceId;
	}

	public String getAdapterIndex() {
		return this.adapterIndex;
	}

	public void setAdapterIndex(String adapterIndex) {
		this.adapterIndex = adapterIndex;
	}

	public int getSeq() {
		return this.seq;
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

	/**
	 * Returns the held Date object itself, so changes made through it reach this record.
	 */
	public Date getLastCheck() {
		return this.lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public int getAdapterId() {
		return this.adapterId;
	}

	public void setAdapterId(int adapterId) {
		this.adapterId = adapterId;
	}

	public String getProductName() {
		return this.productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSerialNo() {
		return this.serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getFwVersion() {
		return this.fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}
	
	public String getFwPackageBuild() {
		return fwPackageBuild;
	}

	public void setFwPackageBuild(String fwPackageBuild) {
		this.fwPackageBuild = fwPackageBuild;
	}

	public String getBiosVersion() {
		return biosVersion;
	}

	public void setBiosVersion(String biosVersion) {
		this.biosVersion = biosVersion;
	}

	public String getBbu() {
		return this.bbu;
	}

	public void setBbu(String bbu) {
		this.bbu = bbu;
	}

	public String getBbuStatusInfo() {
		return this.bbuStatusInfo;
	}

	public void setBbuStatusInfo(String bbuStatusInfo) {
		this.bbuStatusInfo = bbuStatusInfo;
	}

	public String getVendorId() {
		return this.vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSubVendorId() {
		return this.subVendorId;
	}

	public void setSubVendorId(String subVendorId) {
		this.subVendorId = subVendorId;
	}

	public String getSubDeviceId() {
		return this.subDeviceId;
	}

	public void setSubDeviceId(String subDeviceId) {
		this.subDeviceId = subDeviceId;
	}

	public Integer getCompState() {
		return compState;
	}

	public void setCompState(Integer compState) {
		this.compState = compState;
	}

	public Integer getHealth() {
		return health;
	}

	public void setHealth(Integer health) {
		this.health = health;
	}

	public Integer getHealthRollup() {
		return healthRollup;
	}

	public void setHealthRollup(Integer healthRollup) {
		this.healthRollup = healthRollup;
	}

	public String getBiosBootMode() {
		return biosBootMode;
	}

	public void setBiosBootMode(String biosBootMode) {
		this.biosBootMode = biosBootMode;
	}

	public String getJbodMode() {
		return jbodMode;
	}

	public void setJbodMode(String jbodMode) {
		this.jbodMode = jbodMode;
	}

	public String getBbuChargeTime() {
		return bbuChargeTime;
	}

	public void setBbuChargeTime(String bbuChargeTime) {
		this.bbuChargeTime = bbuChargeTime;
	}

	public String getBbuCapacityInfo() {
		return bbuCapacityInfo;
	}

	public void setBbuCapacityInfo(String bbuCapacityInfo) {
		this.bbuCapacityInfo = bbuCapacityInfo;
	}

	public String getBbuProperties() {
		return bbuProperties;
	}

	public void setBbuProperties(String bbuProperties) {
		this.bbuProperties = bbuProperties;
	}
}
