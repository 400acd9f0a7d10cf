/*
 * JPA entity that maps each row of the ssm_view_adapter_health table to one object, with one field
 * per column, read and written through plain getters and setters. Because the @Id annotation sits
 * on a field, the JPA provider uses field access and fills the private fields directly. The column
 * mapping therefore lives entirely in the field annotations, and the accessors add no behaviour.
 */
package com.velvera.ssm.dao.persistent.po;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * No constructor is declared, so Java supplies the public no-argument one that the persistence
 * provider needs to create instances.
 */
@Entity
@Table(name="ssm_view_adapter_health")
public class SsmViewAdapterHealth {
	/**
	 * adapter_index is the primary key, held as a String; rows with the same value map to the same
	 * entity identity within a persistence context.
	 */
	@Id
	@Column(name="adapter_index")
	private String adapterIndex;
	
	/**
	 * A boxed Integer, like the other numeric columns, so a NULL column value can be held as null;
	 * callers that unbox it must check for null first.
	 */
	@Column(name="adapter_id")
	private Integer adapterID;
	
	@Column(name="host_object_id")
	private Integer hostOID;
	
	@Column(name="instance_id")
	private Integer instanceId;
	
	@Column(name="status_info")
	private Integer statusInfo;
	
	@Column(name="product_name")
	private String productName;
	
	@Column(name="version")
	private String version;
	
	@Column(name="serial_number")
	private String serialNumber;
		
	@Column(name="bios_boot_mode")
	private String biosBootMode;

	@Column(name="jbod_mode")
	private String jbodMode;
	
	@Column(name="last_check")
	private Date lastCheck;
	
	@Column(name="host_name")
	private String hostName;

	


	public String getAdapterIndex() {
		return adapterIndex;
	}

	public void setAdapterIndex(String adapterIndex) {
		this.adapterIndex = adapterIndex;
	}

	public Integer getAdapterID() {
		return adapterID;
	}

	public void setAdapterID(Integer adapterID) {
		this.adapterID = adapterID;
	}

	public Integer getHostOID() {
		return hostOID;
	}

	public void setHostOID(Integer hostOID) {
		this.hostOID = hostOID;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(Integer statusInfo) {
		this.statusInfo = statusInfo;
	}


	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	

	

	public String getBiosBootMode() {
		return biosBootMode;
	}

	public void setBiosBootMode(String biosBootMode) {
		this.biosBootMode = biosBootMode;
	}

	public String getJbodMode() {
		return jbodMode;
	}

	public void setJbodMode(String jbodMode) {
		this.jbodMode = jbodMode;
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
}
