/*
 * Holds one computer's system details as a mutable bean, with one field per attribute and
 * Serializable so instances can go through Java serialization. Values come in through one of three
 * constructors or the setters, and the getters return them as stored, with no checks, conversion
 * or links between fields. Every field except seq is a reference type and stays null until
 * assigned, while seq is a primitive int that starts at 0.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoComputer implements Serializable {
	private String computerId;
	private Integer instanceId;
	private Integer hostObjectId;
	/**
	 * Primitive, unlike the other numeric fields, so it can never be null and reads 0 when no
	 * constructor or setter has assigned it.
	 */
	private int seq;
	/**
	 * Holds a Date reference, which is a mutable object; the constructors, getter and setter pass
	 * that same object in and out rather than a copy.
	 */
	private Date lastCheck;
	private String name;
	private String systemType;
	private String description;
	private String manufacturer;
	private String model;
	private Integer numberOfProcessors;
	private Long totalPhysicalMemory;
	private String bootupState;
	private String userName;
	private String domain;
	private String primaryOwnerContact;
	private String primaryOwnerName;
	private String uuid;
	private String computerAsset;
	private String serialNumber;
	private String sysVersion;
	private String skuNumber;
	private String family;
	/**
	 * None of the constructors sets compState, health or healthRollup, so these three stay null
	 * until their setters are called.
	 */
	private Integer compState;
	private Integer health;
	private Integer healthRollup;

	/**
	 * Leaves every reference field null and seq at 0, so callers must fill the object through the
	 * setters.
	 */
	public SysteminfoComputer() {
	}

	/**
	 * Sets only computerId, seq and lastCheck; every other field stays null.
	 */
	public SysteminfoComputer(String computerId, int seq, Date lastCheck) {
		this.computerId = computerId;
		this.seq = seq;
		this.lastCheck = lastCheck;
	}

	/**
	 * Arguments are assigned in the same order as the field declarations, with no null or range
	 * checks, so a swapped argument of the same type goes unnoticed; compState, health and
	 * healthRollup are not among them.
	 */
	public SysteminfoComputer(String computerId,
			Integer instanceId, Integer hostObjectId, int seq,
			Date lastCheck, String name, String systemType, String description,
			String manufacturer, String model, Integer numberOfProcessors,
			Long totalPhysicalMemory, String bootupState,
			String userName, String domain, String primaryOwnerContact,
			String primaryOwnerName, String uuid, String computerAsset,
			String serialNumber, String sysVersion, String skuNumber,
			String family) {
		this.computerId = computerId;
		this.instanceId = instanceId;
		this.hostObjectId = hostObjectId;
		this.seq = seq;
		this.lastCheck = lastCheck;
		this.name = name;
		this.systemType = systemType;
		this.description = description;
		this.manufacturer = manufacturer;
		this.model = model;
		this.numberOfProcessors = numberOfProcessors;
		this.totalPhysicalMemory = totalPhysicalMemory;
		this.bootupState = bootupState;
		this.userName = userName;
		this.domain = domain;
		this.primaryOwnerContact = primaryOwnerContact;
		this.primaryOwnerName = primaryOwnerName;
		this.uuid = uuid;
		this.computerAsset = computerAsset;
		this.serialNumber = serialNumber;
		this.sysVersion = sysVersion;
		this.skuNumber = skuNumber;
		this.family = family;
	}

	public String getComputerId() {
		return this.computerId;
	}

	public void setComputerId(String computerId) {
		this.computerId = computerId;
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
	 * Returns 0, not null, for an object built by the no-argument constructor.
	 */
	public int getSeq() {
		return this.seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Gives back the stored Date itself, so changing the returned object also changes this
	 * record's lastCheck.
	 */
	public Date getLastCheck() {
		return this.lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSystemType() {
		return this.systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return this.model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * May return null; unboxing the result into an int throws NullPointerException in that case.
	 */
	public Integer getNumberOfProcessors() {
		return this.numberOfProcessors;
	}

	public void setNumberOfProcessors(Integer numberOfProcessors) {
		this.numberOfProcessors = numberOfProcessors;
	}

	/**
	 * May return null, as with the other wrapper getters; assigning it straight to a long throws
	 * NullPointerException when the field is unset.
	 */
	public Long getTotalPhysicalMemory() {
		return this.totalPhysicalMemory;
	}

	public void setTotalPhysicalMemory(Long totalPhysicalMemory) {
		this.totalPhysicalMemory = totalPhysicalMemory;
	}

	public String getBootupState() {
		return this.bootupState;
	}

	public void setBootupState(String bootupState) {
		this.bootupState = bootupState;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDomain() {
		return this.domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPrimaryOwnerContact() {
		return this.primaryOwnerContact;
	}

	public void setPrimaryOwnerContact(String primaryOwnerContact) {
		this.primaryOwnerContact = primaryOwnerContact;
	}

	public String getPrimaryOwnerName() {
		return this.primaryOwnerName;
	}

	public void setPrimaryOwnerName(String primaryOwnerName) {
		this.primaryOwnerName = primaryOwnerName;
	}

	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getComputerAsset() {
		return this.computerAsset;
	}

	public void setComputerAsset(String computerAsset) {
		this.computerAsset = computerAsset;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSysVersion() {
		return this.sysVersion;
	}

	public void setSysVersion(String sysVersion) {
		this.sysVersion = sysVersion;
	}

	public String getSkuNumber() {
		return this.skuNumber;
	}

	public void setSkuNumber(String skuNumber) {
		this.skuNumber = skuNumber;
	}

	public String getFamily() {
		return this.family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public Integer getCompState() {
		return this.compState;
	}

	public void setCompState(Integer compState) {
		this.compState = compState;
	}

	/**
	 * Returns null unless setHealth has been called, because no constructor assigns this field.
	 */
	public Integer getHealth() {
		return this.health;
	}

	public void setHealth(Integer health) {
		this.health = health;
	}

	public Integer getHealthRollup() {
		return this.healthRollup;
	}

	/**
	 * Stores the value as given, including null, and nothing ties it to health or compState.
	 */
	public void setHealthRollup(Integer healthRollup) {
		this.healthRollup = healthRollup;
	}

}
