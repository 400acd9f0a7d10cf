/*
 * Holds one computer summary record as a mutable serializable bean, with a getter and setter per
 * field and no logic between them. Most values are held as strings, including the processor count,
 * the memory totals and free amounts, and the BIOS release date, so any arithmetic, numeric
 * comparison or date handling must parse them first. seq is the only primitive and reads 0 until
 * set; every other field reads null until set.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of system information collected from a host; every value is stored as given.
 */
public class SysteminfoComputersummary implements Serializable {

	/**
	 * Fixed at 1, so serialized instances are matched by this number rather than one computed from
	 * the fields; changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String computersummaryId;
	private int seq;
	/**
	 * Unlike biosReleaseDate, this is a real Date; it is stored and returned by reference, so
	 * mutating the returned object alters this record.
	 */
	private Date lastCheck;
	private String name;
	private String systemType;
	private String description;
	private String manufacturer;
	private String model;
	/**
	 * Text, not a number, so callers parsing it must handle null or non-numeric values.
	 */
	private String numberOfProcessors;
	private String userName;
	private String domain;
	/**
	 * The owner contact, the owner name and userName are separate fields, and nothing keeps them
	 * consistent.
	 */
	private String primaryOwnerContact;
	private String primaryOwnerName;
	/**
	 * Held as plain text; nothing here parses it into a java.util.UUID.
	 */
	private String uuid;
	private String computerAsset;
	private String operatingSystemCaption;
	/**
	 * The memory totals and free amounts are four separate strings, and no used amount is stored.
	 * It must be computed by parsing: for example, a total of "8192" and a free amount of "2048"
	 * give 6144, in whatever unit the values were stored with.
	 */
	private String totalPhysicalMemory;
	private String freePhysicalMemory;
	private String totalVirtualMemory;
	private String freeVirtualMemory;
	private String timeZoneDescription;
	private String baseBoardProduct;
	private String baseBoardManufacturer;
	/**
	 * A String, not a Date, kept exactly as given, so sorting by it orders by text rather than by
	 * time.
	 */
	private String biosReleaseDate;
	/**
	 * A single address string; nothing splits or checks it.
	 */
	private String ipAddress;
	private String videoModeDescription;
	/**
	 * Boxed and null until set; unboxing a null here throws NullPointerException.
	 */
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoComputersummary() {
	}

	public String getComputersummaryId() {
		return computersummaryId;
	}

	public void setComputersummaryId(String computersummaryId) {
		this.computersummaryId = computersummaryId;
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

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getNumberOfProcessors() {
		return numberOfProcessors;
	}

	public void setNumberOfProcessors(String numberOfProcessors) {
		this.numberOfProcessors = numberOfProcessors;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPrimaryOwnerContact() {
		return primaryOwnerContact;
	}

	public void setPrimaryOwnerContact(String primaryOwnerContact) {
		this.primaryOwnerContact = primaryOwnerContact;
	}

	public String getPrimaryOwnerName() {
		return primaryOwnerName;
	}

	public void setPrimaryOwnerName(String primaryOwnerName) {
		this.primaryOwnerName = primaryOwnerName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getComputerAsset() {
		return computerAsset;
	}

	public void setComputerAsset(String computerAsset) {
		this.computerAsset = computerAsset;
	}

	public String getOperatingSystemCaption() {
		return operatingSystemCaption;
	}

	public void setOperatingSystemCaption(String operatingSystemCaption) {
		this.operatingSystemCaption = operatingSystemCaption;
	}

	public String getTotalPhysicalMemory() {
		return totalPhysicalMemory;
	}

	public void setTotalPhysicalMemory(String totalPhysicalMemory) {
		this.totalPhysicalMemory = totalPhysicalMemory;
	}

	public String getFreePhysicalMemory() {
		return freePhysicalMemory;
	}

	public void setFreePhysicalMemory(String freePhysicalMemory) {
		this.freePhysicalMemory = freePhysicalMemory;
	}

	public String getTotalVirtualMemory() {
		return totalVirtualMemory;
	}

	public void setTotalVirtualMemory(String totalVirtualMemory) {
		this.totalVirtualMemory = totalVirtualMemory;
	}

	public String getFreeVirtualMemory() {
		return freeVirtualMemory;
	}

	public void setFreeVirtualMemory(String freeVirtualMemory) {
		this.freeVirtualMemory = freeVirtualMemory;
	}

	public String getTimeZoneDescription() {
		return timeZoneDescription;
	}

	public void setTimeZoneDescription(String timeZoneDescription) {
		this.timeZoneDescription = timeZoneDescription;
	}

	public String getBaseBoardProduct() {
		return baseBoardProduct;
	}

	public void setBaseBoardProduct(String baseBoardProduct) {
		this.baseBoardProduct = baseBoardProduct;
	}

	public String getBaseBoardManufacturer() {
		return baseBoardManufacturer;
	}

	public void setBaseBoardManufacturer(String baseBoardManufacturer) {
		this.baseBoardManufacturer = baseBoardManufacturer;
	}

	public String getBiosReleaseDate() {
		return biosReleaseDate;
	}

	public void setBiosReleaseDate(String biosReleaseDate) {
		this.biosReleaseDate = biosReleaseDate;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getVideoModeDescription() {
		return videoModeDescription;
	}

	public void setVideoModeDescription(String videoModeDescription) {
		this.videoModeDescription = videoModeDescription;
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
