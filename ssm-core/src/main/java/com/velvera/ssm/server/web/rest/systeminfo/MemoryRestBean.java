/*
 * Carries one memory module's inventory and status as a JSON response object, with Jackson
 * annotations renaming each field to a capitalized key. The class-level NON_NULL rule drops any
 * unset field from the output instead of writing it as null. Serialization also goes through the
 * property filter registered as fieldsFilter, so the ObjectMapper must be given a FilterProvider
 * with that id or Jackson fails to write the bean.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Json format object of memory.
 */
@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MemoryRestBean implements Serializable {

	/**
	 * Kept constant so that adding compatible fields does not make earlier serialized instances
	 * unreadable through Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("Tag")
	private String tag;

	@JsonProperty("BankLabel")
	private String bankLabel;

	@JsonProperty("DeviceLocator")
	private String deviceLocator;

	@JsonProperty("Manufacturer")
	private String manufacturer;

	@JsonProperty("PartNumber")
	private String partNumber;

	@JsonProperty("SerialNumber")
	private String serialNumber;

	/**
	 * Capacity, widths and speed are held as text, so any unit or formatting is whatever the
	 * caller put in; nothing is parsed or checked here.
	 */
	@JsonProperty("Capacity")
	private String capacity;

	@JsonProperty("DataWidth")
	private String dataWidth;

	@JsonProperty("TotalWidth")
	private String totalWidth;

	@JsonProperty("Speed")
	private String speed;

	/**
	 * Written under the key State, not compState; renaming the Java field is safe only while the
	 * annotation value stays the same, since clients see the key.
	 */
	@JsonProperty("State")
	private String compState;

	@JsonProperty("Health")
	private String health;

	@JsonProperty("MemoryType")
	private String memoryType;

	/**
	 * The manufacturing date is a preformatted string under MFGDate.
	 */
	@JsonProperty("MFGDate")
	private String manufacturingDate;

	/**
	 * Unlike the manufacturing date, this is a Date, so its JSON form follows the mapper's date
	 * settings: epoch milliseconds by Jackson's default unless configured otherwise.
	 */
	@JsonProperty("LastCheck")
	private Date lastCheck;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBankLabel() {
		return bankLabel;
	}

	public void setBankLabel(String bankLabel) {
		this.bankLabel = bankLabel;
	}

	public String getDeviceLocator() {
		return deviceLocator;
	}

	public void setDeviceLocator(String deviceLocator) {
		this.deviceLocator = deviceLocator;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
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

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getDataWidth() {
		return dataWidth;
	}

	public void setDataWidth(String dataWidth) {
		this.dataWidth = dataWidth;
	}

	public String getTotalWidth() {
		return totalWidth;
	}

	public void setTotalWidth(String totalWidth) {
		this.totalWidth = totalWidth;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getCompState() {
		return compState;
	}

	public void setCompState(String compState) {
		this.compState = compState;
	}

	public String getHealth() {
		return health;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public String getMemoryType() {
		return memoryType;
	}

	public void setMemoryType(String memoryType) {
		this.memoryType = memoryType;
	}

	public String getManufacturingDate() {
		return manufacturingDate;
	}

	public void setManufacturingDate(String manufacturingDate) {
		this.manufacturingDate = manufacturingDate;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}
}
