/*
 * Maps each row of ssm_view_power_supply_health to an object through JPA, with one object per
 * power supply, keyed by a string id. The persistence provider fills the fields, and callers read
 * them through the getters; the setters only assign values and do no checks. No equals or hashCode
 * is defined, so two loaded instances compare by identity.
 */
package com.velvera.ssm.dao.persistent.po;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * No constructor is declared, so the implicit public no-argument constructor is the one JPA uses
 * to create each row's object.
 */
@Entity
@Table(name = "ssm_view_power_supply_health")
public class SsmViewPowerSupplyHealth {
	@Id
    @Column(name = "powersupply_id")
	private String powerSupplyID;

    /**
     * The field name hostOID differs from the column host_object_id; JPQL queries must use the
     * field name.
     */
    @Column(name = "host_object_id")
	private Integer hostOID;

    @Column(name = "instance_id")
	private Integer instanceId;

    @Column(name = "status_info")
	private Integer statusInfo;

    @Column(name = "seq")
	private Integer seq;

    @Column(name = "unit_group")
	private String unitGroup;

    @Column(name = "location")
	private String location;

    @Column(name = "device_name")
	private String deviceName;

    @Column(name = "manufacturer")
	private String manufacturer;

    @Column(name = "serial_number")
	private String serialNumber;

    @Column(name = "asset_tag_number")
	private String assetTagNumber;

    @Column(name = "revision_level")
	private String revisionLevel;

    @Column(name = "model_part_number")
	private String modelPartNumber;

    /**
     * Kept as text exactly as the column supplies it; no numeric parsing happens here.
     */
    @Column(name = "max_power_capacity")
	private String maxPowerCapacity;

    @Column(name = "last_check")
	private Date lastCheck;

    @Column(name = "host_name")
	private String hostName;
	
	/**
	 * The wrapper-typed getters return null where the column is NULL.
	 */
	public String getPowerSupplyID() {
		return powerSupplyID;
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
	
	public String getUnitGroup() {
		return unitGroup;
	}

	public String getLocation() {
		return location;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getAssetTagNumber() {
		return assetTagNumber;
	}

	public String getRevisionLevel() {
		return revisionLevel;
	}

	public String getModelPartNumber() {
		return modelPartNumber;
	}

	public String getMaxPowerCapacity() {
		return maxPowerCapacity;
	}
	
	public Date getLastCheck() {
		return lastCheck;
	}

	public String getHostName() {
		return hostName;
	}

	public void setPowerSupplyID(String powerSupplyID) {
		this.powerSupplyID = powerSupplyID;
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
	
	public void setUnitGroup(String unitGroup) {
		this.unitGroup = unitGroup;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public void setAssetTagNumber(String assetTagNumber) {
		this.assetTagNumber = assetTagNumber;
	}
	
	public void setRevisionLevel(String revisionLevel) {
		this.revisionLevel = revisionLevel;
	}
	
	public void setModelPartNumber(String modelPartNumber) {
		this.modelPartNumber = modelPartNumber;
	}
	
	public void setMaxPowerCapacity(String maxPowerCapacity) {
		this.maxPowerCapacity = maxPowerCapacity;
	}
	
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}
	
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
}
