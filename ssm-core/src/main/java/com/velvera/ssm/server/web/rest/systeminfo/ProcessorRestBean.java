/*
 * Carries one processor's identity, speed, core counts, status and Intel On Demand licenses as a
 * JSON response object with capitalized keys. SysteminfoProcessorPresenter fills it field by
 * field, including a list of IntelOnDemandLicensesRestBean entries that serializes as a nested
 * array. The license list is copied on both set and get, so the bean holds its own list.
 * Serialization requires the fieldsFilter property filter to be registered with the mapper.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Json format object of processor.
 */
@JsonFilter("fieldsFilter")
public class ProcessorRestBean implements Serializable{

	private static final long serialVersionUID = 1L;

	@JsonProperty("Name")
	private String name;

	@JsonProperty("Description")
	private String description;

	@JsonProperty("SocketDesignation")
	private String socketDesignation;

	@JsonProperty("Manufacturer")
	private String manufacturer;

	/**
	 * The presenter stores the speed with " MHz" already appended, so this holds display text
	 * rather than a number.
	 */
	@JsonProperty("CurrentSpeed")
	private String currentClockSpeed;

	@JsonProperty("CoreCount")
	private String coreCount;

	@JsonProperty("CoreEnabled")
	private String coreEnabled;

	@JsonProperty("CpuID")
	private String cpuId;

	@JsonProperty("Version")
	private String ver;

	@JsonProperty("ThreadCount")
	private String threadCount;

	@JsonProperty("LastCheck")
	private Date lastCheck;

	@JsonProperty("Health")
	private String health;

	@JsonProperty("State")
	private String compState;

	/**
	 * A primitive, so it defaults to false and is always present in the JSON, unlike the string
	 * fields, which can be null.
	 */
	@JsonProperty("IntelOnDemandSupported")
	private boolean			intelOnDemandSupported;

	/**
	 * Null until setIntelOnDemandLicenses is called, and the getter below requires it to be set.
	 */
	@JsonProperty("IntelOnDemandLicenses")
	private List<IntelOnDemandLicensesRestBean>	intelOnDemandLicenses;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSocketDesignation() {
		return socketDesignation;
	}

	public void setSocketDesignation(String socketDesignation) {
		this.socketDesignation = socketDesignation;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getCurrentClockSpeed() {
		return currentClockSpeed;
	}

	public void setCurrentClockSpeed(String currentClockSpeed) {
		this.currentClockSpeed = currentClockSpeed;
	}

	public String getCoreCount() {
		return coreCount;
	}

	public void setCoreCount(String coreCount) {
		this.coreCount = coreCount;
	}

	public String getCoreEnabled() {
		return coreEnabled;
	}

	public void setCoreEnabled(String coreEnabled) {
		this.coreEnabled = coreEnabled;
	}

	/**
	 * Static, so Jackson skips it when collecting properties.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCpuId() {
		return cpuId;
	}

	public void setCpuId(String cpuId) {
		this.cpuId = cpuId;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(String threadCount) {
		this.threadCount = threadCount;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getHealth() {
		return health;
	}

	public boolean getIntelOnDemandSupported() {
		return intelOnDemandSupported;
	}

	public void setIntelOnDemandSupported(boolean intelOnDemandSupported) {
		this.intelOnDemandSupported = intelOnDemandSupported;
	}

	/**
	 * Returns a fresh copy so callers cannot change the bean's list; new ArrayList rejects a null
	 * collection, so reading or serializing before the list is set throws NullPointerException.
	 */
	public List<IntelOnDemandLicensesRestBean> getIntelOnDemandLicenses() {
		return new ArrayList<>(intelOnDemandLicenses);
	}

	/**
	 * Copies the argument so later changes to the caller's list do not reach the bean; a null
	 * argument throws NullPointerException.
	 */
	public void setIntelOnDemandLicenses(List<IntelOnDemandLicensesRestBean> intelOnDemandLicenses) {
		this.intelOnDemandLicenses = new ArrayList<>(intelOnDemandLicenses);
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public String getCompState() {
		return compState;
	}

	public void setCompState(String compState) {
		this.compState = compState;
	}
}
