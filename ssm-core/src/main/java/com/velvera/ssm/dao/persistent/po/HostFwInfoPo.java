/*
 * JPA entity read from the ssm_view_fwinfo table, carrying per-host firmware strings (BIOS and BMC
 * values, capsule info) alongside the host name and instance id. Every field is a wrapper type or
 * String, so a column that is NULL in the row comes back as null rather than 0.
 */
package com.velvera.ssm.dao.persistent.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ssm_view_fwinfo")
public class HostFwInfoPo  {

	/**
	 * The identity field is named id but maps to host_object_id, so the provider treats each
	 * host_object_id value as one distinct entity; two rows sharing that value resolve to the same
	 * instance within one persistence context.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "host_object_id")
	private Integer id;

	@Column(name = "instance_id")
	private Integer instanceId;

	@Column(name = "bios_ver")
	private String biosVer;

	@Column(name = "bios_uffn")
	private String biosUffn;

	@Column(name = "bmc_ver")
	private String bmcVer;

	@Column(name = "bmc_uffn")
	private String bmcUffn;
	
	@Column(name = "capsule_info")
	private String capsuleInfo;

	@Column(name = "host_name")
	private String hostName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public String getBiosVer() {
		return biosVer;
	}

	public void setBiosVer(String biosVer) {
		this.biosVer = biosVer;
	}

	public String getBiosUffn() {
		return biosUffn;
	}

	public void setBiosUffn(String biosUffn) {
		this.biosUffn = biosUffn;
	}

	public String getBmcVer() {
		return bmcVer;
	}

	public void setBmcVer(String bmcVer) {
		this.bmcVer = bmcVer;
	}

	public String getBmcUffn() {
		return bmcUffn;
	}

	public void setBmcUffn(String bmcUffn) {
		this.bmcUffn = bmcUffn;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getCapsuleInfo() {
		return capsuleInfo;
	}

	public void setCapsuleInfo(String capsuleInfo) {
		this.capsuleInfo = capsuleInfo;
	}
	
}
