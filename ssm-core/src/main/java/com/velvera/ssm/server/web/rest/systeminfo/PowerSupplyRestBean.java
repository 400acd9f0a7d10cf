/*
 * Carries one power supply unit's identity and status as a JSON response object, renaming fields
 * to capitalized keys through Jackson annotations. Without a NON_NULL rule, unset fields appear as
 * nulls. Serialization goes through the fieldsFilter property filter, which the mapper must
 * supply.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Json format object of power supply.
 */
@JsonFilter("fieldsFilter")
public class PowerSupplyRestBean implements Serializable{

	private static final long serialVersionUID = 1L;

	@JsonProperty("UnitGroup")
	private String unitGroup;

	@JsonProperty("Location")
	private String location;

	@JsonProperty("DeviceName")
	private String deviceName;

	@JsonProperty("Manufacturer")
	private String manufacturer;

	@JsonProperty("SerialNumber")
	private String serialNumber;

	/**
	 * Serialized as AssetTagNumber although the field and its accessors are spelled
	 * assertTagNumber; the JSON key comes from the annotation, not the Java name.
	 */
	@JsonProperty("AssetTagNumber")
	private String assertTagNumber;

	@JsonProperty("ModelPartNumber")
	private String modelPartNumber;

	@JsonProperty("MaxPowerCapacity")
	private String maxPowerCapacity;

	/**
	 * Stored as revisionLevel but written to clients as FWVersion.
	 */
	@JsonProperty("FWVersion")
	private String revisionLevel;

	/**
	 * State and Health are plain strings; any mapping from another form happens before these
	 * setters are called.
	 */
	@JsonProperty("State")
	private String compState;

	@JsonProperty("Health")
	private String health;

	@JsonProperty("LastCheck")
	private Date lastCheck;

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

	public void setAssertTagNumber(String assetTagNumber) {
		this.assertTagNumber = assetTagNumber;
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

	/**
	 * Static, so Jackson does not treat it as a property getter and it adds nothing to the JSON.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCompState() {
		return compState;
	}

	public String getHealth() {
		return health;
	}

	public void setCompState(String compState) {
		this.compState = compState;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}
}
