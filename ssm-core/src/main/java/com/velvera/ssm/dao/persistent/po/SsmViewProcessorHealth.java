/*
 * Maps each row of ssm_view_processor_health to an object through JPA, with one object per
 * processor, keyed by a string id. The provider fills the fields through field access, and callers
 * read them through the getters; the setters only assign values. Numeric-looking values are split
 * between types: currentSpeed is an Integer, while coreCount and threadCount are held as text. No
 * equals or hashCode is defined, so instances compare by identity.
 */
package com.velvera.ssm.dao.persistent.po;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ssm_view_processor_health")
public class SsmViewProcessorHealth {
	@Id
	@Column(name = "processor_id")
	private String processorId;

	@Column(name = "host_object_id")
	private Integer hostObjectId;

	@Column(name = "instance_id")
	private Integer instanceId;

	@Column(name = "status_info")
	private Integer statusInfo;

	@Column(name = "processor_name")
	private String processorName;

	@Column(name = "description")
	private String description;

	@Column(name = "version")
	private String version;

	@Column(name = "manufacturer")
	private String manufacturer;

	/**
	 * An Integer, so a NULL column reads back as null instead of 0.
	 */
	@Column(name = "current_speed")
	private Integer currentSpeed;

	@Column(name = "socket_designation")
	private String socketDesignation;

	/**
	 * Kept as a String, like threadCount and coreEnabled, so callers needing a number must parse
	 * it themselves.
	 */
	@Column(name = "core_count")
	private String coreCount;

	@Column(name = "thread_count")
	private String threadCount;

	@Column(name = "cpu_id")
	private String cpuId;

	@Column(name = "last_check")
	private Date lastCheck;

	@Column(name = "host_name")
	private String hostName;

	@Column(name = "core_enabled")
	private String coreEnabled;

	/**
	 * A primitive, unlike the other mapped fields, so it has no null state, and a newly
	 * constructed object starts as false.
	 */
	@Column(name = "intel_on_demand_supported")
	private boolean intelOnDemandSupported;

	@Column(name = "intel_on_demand_licenses")
	private String intelOnDemandLicenses;

	public Integer getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public String getProcessorId() {
		return processorId;
	}

	public void setProcessorId(String processorId) {
		this.processorId = processorId;
	}

	public Integer getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(Integer statusInfo) {
		this.statusInfo = statusInfo;
	}

	public String getProcessorName() {
		return processorName;
	}

	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public Integer getCurrentSpeed() {
		return currentSpeed;
	}

	public void setCurrentSpeed(Integer currentSpeed) {
		this.currentSpeed = currentSpeed;
	}

	public String getSocketDesignation() {
		return socketDesignation;
	}

	public void setSocketDesignation(String socketDesignation) {
		this.socketDesignation = socketDesignation;
	}

	public String getCoreCount() {
		return coreCount;
	}

	public void setCoreCount(String coreCount) {
		this.coreCount = coreCount;
	}

	public String getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(String threadCount) {
		this.threadCount = threadCount;
	}

	public String getCpuId() {
		return cpuId;
	}

	public void setCpuId(String cpuId) {
		this.cpuId = cpuId;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	public String getCoreEnabled() {
		return coreEnabled;
	}
	
	public void setCoreEnabled(String coreEnabled){
		this.coreEnabled = coreEnabled;
	}
	
	/**
	 * Uses the get prefix rather than is; callers and bean tools that look up this property must
	 * use this getter name.
	 */
	public boolean getIntelOnDemandSupported() {
		return intelOnDemandSupported;
	}

	public void setIntelOnDemandSupported(boolean intelOnDemandSupported) {
		this.intelOnDemandSupported = intelOnDemandSupported;
	}

	public String getIntelOnDemandLicenses() {
		return intelOnDemandLicenses;
	}

	/**
	 * Stores the license text as given, with no parsing or validation.
	 */
	public void setIntelOnDemandLicenses(String intelOnDemandLicenses) {
		this.intelOnDemandLicenses = intelOnDemandLicenses;
	}

}
