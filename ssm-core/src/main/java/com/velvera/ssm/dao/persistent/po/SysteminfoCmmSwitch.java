/*
 * Holds one switch record as a mutable serializable bean; every field has a plain getter and
 * setter, and nothing is checked, parsed or derived. Network values such as the addresses, mask
 * and gateway, and the power values, are kept as text. Any format check or numeric use is left to
 * the caller.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of system information collected from a host; every value is stored as given.
 */
public class SysteminfoCmmSwitch implements Serializable {

	/**
	 * Fixed at 1, so serialized instances are matched by this number; changing it breaks reading
	 * earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	private String cmmSwitchId;
	/**
	 * Primitive, so it is 0 until set and can never be null.
	 */
	private int seq;
	/**
	 * The Date is stored and returned by reference, so mutating the returned object alters this
	 * record.
	 */
	private Date lastCheck;
	private String name;
	private String location;
	private String switchType;
	private String moduleName;
	private String powerStatus;
	/**
	 * Kept as plain text exactly as given.
	 */
	private String uid;
	private String fwVersion;
	/**
	 * Text rather than a number, so callers must parse it and handle null or non-numeric values.
	 */
	private String powerConsumption;
	/**
	 * The two MAC fields are independent; setting one never fills in the other.
	 */
	private String mgmtMacAddress1;
	private String mgmtMacAddress2;
	/**
	 * ipMode, ipAddress, subnetMask and gateway are stored separately, and nothing checks that
	 * they agree with each other.
	 */
	private String ipMode;
	private String ipAddress;
	private String subnetMask;
	private String gateway;
	private String manufacturer;
	private String serialNumber;
	/**
	 * Separate from fwVersion; each setter writes only its own field.
	 */
	private String version;
	private String assetTag;
	/**
	 * Boxed, so null stands for no value; check for null before unboxing to int.
	 */
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoCmmSwitch() {
	}

	public String getCmmSwitchId() {
		return cmmSwitchId;
	}

	public void setCmmSwitchId(String cmmSwitchId) {
		this.cmmSwitchId = cmmSwitchId;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSwitchType() {
		return switchType;
	}

	public void setSwitchType(String switchType) {
		this.switchType = switchType;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getPowerStatus() {
		return powerStatus;
	}

	public void setPowerStatus(String powerStatus) {
		this.powerStatus = powerStatus;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public String getPowerConsumption() {
		return powerConsumption;
	}

	public void setPowerConsumption(String powerConsumption) {
		this.powerConsumption = powerConsumption;
	}

	public String getMgmtMacAddress1() {
		return mgmtMacAddress1;
	}

	public void setMgmtMacAddress1(String mgmtMacAddress1) {
		this.mgmtMacAddress1 = mgmtMacAddress1;
	}

	public String getMgmtMacAddress2() {
		return mgmtMacAddress2;
	}

	public void setMgmtMacAddress2(String mgmtMacAddress2) {
		this.mgmtMacAddress2 = mgmtMacAddress2;
	}

	public String getIpMode() {
		return ipMode;
	}

	public void setIpMode(String ipMode) {
		this.ipMode = ipMode;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAssetTag() {
		return assetTag;
	}

	public void setAssetTag(String assetTag) {
		this.assetTag = assetTag;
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
