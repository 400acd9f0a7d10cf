/*
 * JPA entity mapping each row of the ssm_view_cmm_switch_health table to one object, with one
 * annotated field per column and a plain getter and setter for each. The switch_id column is the
 * primary key. Apart from four Integer columns and one Date, every column is held as a String.
 * Because the annotations are on the fields, the provider uses field access and does not go
 * through the setters when loading, and the accessors carry no logic. All the getters come first
 * and all the setters follow, in the same order as the fields.
 */
package com.velvera.ssm.dao.persistent.po;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * There is no explicit constructor, so the implicit public no-argument constructor is what the
 * provider uses to create instances.
 */
@Entity
@Table(name="ssm_view_cmm_switch_health")
public class SsmViewCMMSwitchHealth {
	/**
	 * Primary key held as a String; the entity's identity comes only from switch_id, so rows
	 * sharing that value collapse into one entity within a persistence context.
	 */
	@Id
	@Column(name="switch_id")
	private String switchID;
	
	@Column(name="host_object_id")
	private Integer hostOID;
	
	@Column(name="instance_id")
	private Integer instanceId;
		
	@Column(name="status_info")
	private Integer statusInfo;

	/**
	 * A boxed Integer, so a NULL column loads as null; callers that unbox it must check for null
	 * first.
	 */
	@Column(name="seq")
	private Integer seq;
	
	@Column(name="name")
	private String name;
	
	@Column(name="location")
	private String location;
	
	@Column(name="switch_type")
	private String switchType;
	
	@Column(name="module_name")
	private String moduleName;
	
	@Column(name="power_status")
	private String powerStatus;
	
	@Column(name="uid")
	private String uid;
		
	@Column(name="fw_version")
	private String fwVersion;

	/**
	 * Mapped as a String rather than a number, so any arithmetic on it needs the caller to parse
	 * it first.
	 */
	@Column(name="power_consumption")
	private String powerConsumption;
	

	@Column(name="mgmt_1_mac_address")
	private String mgmt1MacAddress;
	
	@Column(name="mgmt_2_mac_address")
	private String mgmt2MacAddress;
	
	@Column(name="ip_mode")
	private String ipMode;
	
	@Column(name="ip_address")
	private String ipAddress;
	
	@Column(name="subnet_mask")
	private String subnetMask;
	
	@Column(name="gateway")
	private String gateway;

	@Column(name="manufacturer")
	private String manufacturer;
	
	@Column(name="serial_number")
	private String serialNumber;
	
	@Column(name="version")
	private String version;
	
	@Column(name="assettag")
	private String assettag;
	
	/**
	 * A java.util.Date that is stored and returned by reference, so changing the returned object
	 * changes this entity's state.
	 */
	@Column(name="last_check")
	private Date lastCheck;

	@Column(name="host_name")
	private String hostName;
		
	public String getSwitchID() {
		return switchID;
	}

	public Integer getHostOID() {
		return hostOID;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public Integer getStatusInfo() {
		return statusInfo;
	}

	public Integer getSeq() {
		return seq;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getSwitchType() {
		return switchType;
	}


	public String getModuleName() {
		return moduleName;
	}

	public String getPowerStatus() {
		return powerStatus;
	}

	public String getUid() {
		return uid;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public String getPowerConsumption() {
		return powerConsumption;
	}



	public String getMgmt1MacAddress() {
		return mgmt1MacAddress;
	}

	public String getMgmt2MacAddress() {
		return mgmt2MacAddress;
	}

	public String getIpMode() {
		return ipMode;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public String getGateway() {
		return gateway;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getVersion() {
		return version;
	}

	public String getAssettag() {
		return assettag;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public String getHostName() {
		return hostName;
	}

	public void setSwitchID(String switchID) {
		this.switchID = switchID;
	}

	public void setHostOID(Integer hostOID) {
		this.hostOID = hostOID;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public void setStatusInfo(Integer statusInfo) {
		this.statusInfo = statusInfo;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setSwitchType(String switchType) {
		this.switchType = switchType;
	}


	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setPowerStatus(String powerStatus) {
		this.powerStatus = powerStatus;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	/**
	 * The parameter name differs from the field, but the value is assigned to powerConsumption
	 * just as in every other setter.
	 */
	public void setPowerConsumption(String powerConsumptions) {
		this.powerConsumption = powerConsumptions;
	}



	public void setMgmt1MacAddress(String mgmt1MacAddress) {
		this.mgmt1MacAddress = mgmt1MacAddress;
	}

	public void setMgmt2MacAddress(String mgmt2MacAddress) {
		this.mgmt2MacAddress = mgmt2MacAddress;
	}

	public void setIpMode(String ipMode) {
		this.ipMode = ipMode;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setAssettag(String assettag) {
		this.assettag = assettag;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
}
