/*
 * Holds the details of one power supply unit as a serializable JavaBean, with getter and setter
 * pairs over plain fields. Each property except lastCheck is a String, so values are kept as text
 * without parsing, units or range checks. Nothing here validates, copies or fills in values:
 * setters store what they are given, and getters return that same reference or null if never set.
 * There is no required call order.
 */
package com.velvera.ssm.web.systeminfo;

import java.io.Serializable;
import java.util.Date;

public class PowerSupplyFRUBean implements Serializable {
	/**
	 * The fixed value keeps Java serialization from computing the version from the class shape, so
	 * streams written by an older build can still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields have package-private access, so classes in this package can read or write them
	 * directly without using the accessors.
	 */
	String unitGroup;
	String location;
	String deviceName;
	String manufacturer;
	String serialNumber;
	String assertTagNumber;
	String modelPartNumber;
	/**
	 * This is a String, so any number and unit stays as the caller wrote it; comparing or summing
	 * capacities needs parsing elsewhere.
	 */
	String maxPowerCapacity;
	String revisionLevel;
	String firmwareVersion;
	String fruFileId;

	/**
	 * These record fields are also opaque text and are never decoded here.
	 */
	String powerSupplyInformation;
	String dcOutput;
	String dcLoad;
	String managementAccessRecord;
	String baseCompatibilityRecord;
	String extendedCompatibilityRecord;
	String oemRecord;
	
	/**
	 * The field holds a mutable Date that is shared with the caller rather than copied.
	 */
	Date lastCheck;
	
	public String getUnitGroup() {
		return unitGroup;
	}

	public void setUnitGroup(String unitGroup) {
		this.unitGroup = unitGroup;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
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

	public String getAssertTagNumber() {
		return assertTagNumber;
	}

	public void setAssertTagNumber(String assertTagNumber) {
		this.assertTagNumber = assertTagNumber;
	}

	public String getModelPartNumber() {
		return modelPartNumber;
	}

	public void setModelPartNumber(String modelPartNumber) {
		this.modelPartNumber = modelPartNumber;
	}

	public String getMaxPowerCapacity() {
		return maxPowerCapacity;
	}

	public void setMaxPowerCapacity(String maxPowerCapacity) {
		this.maxPowerCapacity = maxPowerCapacity;
	}

	public String getRevisionLevel() {
		return revisionLevel;
	}

	public void setRevisionLevel(String revisionLevel) {
		this.revisionLevel = revisionLevel;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getFruFileId() {
		return fruFileId;
	}

	public void setFruFileId(String fruFileId) {
		this.fruFileId = fruFileId;
	}

	public String getPowerSupplyInformation() {
		return powerSupplyInformation;
	}

	public void setPowerSupplyInformation(String powerSupplyInformation) {
		this.powerSupplyInformation = powerSupplyInformation;
	}

	public String getDcOutput() {
		return dcOutput;
	}

	public void setDcOutput(String dcOutput) {
		this.dcOutput = dcOutput;
	}

	public String getDcLoad() {
		return dcLoad;
	}

	public void setDcLoad(String dcLoad) {
		this.dcLoad = dcLoad;
	}

	public String getManagementAccessRecord() {
		return managementAccessRecord;
	}

	public void setManagementAccessRecord(String managementAccessRecord) {
		this.managementAccessRecord = managementAccessRecord;
	}

	public String getBaseCompatibilityRecord() {
		return baseCompatibilityRecord;
	}

	public void setBaseCompatibilityRecord(String baseCompatibilityRecord) {
		this.baseCompatibilityRecord = baseCompatibilityRecord;
	}

	public String getExtendedCompatibilityRecord() {
		return extendedCompatibilityRecord;
	}

	public void setExtendedCompatibilityRecord(String extendedCompatibilityRecord) {
		this.extendedCompatibilityRecord = extendedCompatibilityRecord;
	}

	public String getOemRecord() {
		return oemRecord;
	}

	public void setOemRecord(String oemRecord) {
		this.oemRecord = oemRecord;
	}

	/**
	 * Returns the stored Date itself, so changing it through this reference also changes this
	 * bean's value.
	 */
	public Date getLastCheck() {
		return lastCheck;
	}

	/**
	 * Keeps the caller's Date object, so later changes the caller makes to it show up here; null
	 * is accepted.
	 */
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

}
