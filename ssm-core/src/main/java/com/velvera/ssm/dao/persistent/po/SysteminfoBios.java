/*
 * Holds one row of name, version and release data for an instance's host as a serializable bean;
 * the constructor sets nothing, so every field is filled through the setters.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of system information collected from a host; every value is stored as given.
 */
public class SysteminfoBios implements Serializable {

	/**
	 * A fixed serial version keeps older serialized objects readable after fields are added; such
	 * fields come back null or 0.
	 */
	private static final long serialVersionUID = 1L;

	private String biosId;
	/**
	 * seq is the only primitive field, so an unset row reads 0 here while every other field reads
	 * null.
	 */
	private int seq;
	private Date lastCheck;
	private String name;
	private String manufacturer;
	private String ver;
	/**
	 * releaseDate is kept as text, not a Date, so no parsing or format check happens here; only
	 * lastCheck is a Date.
	 */
	private String releaseDate;
	/**
	 * The two version numbers are boxed and may be null, so unboxing an unset one into int throws
	 * NullPointerException.
	 */
	private Integer smbiosmajorVersion;
	private Integer smbiosminorVersion;
	private String smbiospresent;
	private String backupVer;
	private String goldenVer;
	private String stagingVer;
	private String uffn;
	private String capsuleInfo;
	/**
	 * Both ids stay null until set, and nothing here links them to other rows.
	 */
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoBios() {
	}

	public String getBiosId() {
		return biosId;
	}

	public void setBiosId(String biosId) {
		this.biosId = biosId;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Returns the stored Date itself, so changes the caller makes to it show up in this object.
	 */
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

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public Integer getSmbiosmajorVersion() {
		return smbiosmajorVersion;
	}

	public void setSmbiosmajorVersion(Integer smbiosmajorVersion) {
		this.smbiosmajorVersion = smbiosmajorVersion;
	}

	public Integer getSmbiosminorVersion() {
		return smbiosminorVersion;
	}

	public void setSmbiosminorVersion(Integer smbiosminorVersion) {
		this.smbiosminorVersion = smbiosminorVersion;
	}

	public String getSmbiospresent() {
		return smbiospresent;
	}

	public void setSmbiospresent(String smbiospresent) {
		this.smbiospresent = smbiospresent;
	}

	public String getBackupVer() {
		return backupVer;
	}

	public void setBackupVer(String backupVer) {
		this.backupVer = backupVer;
	}

	public String getGoldenVer() {
		return goldenVer;
	}

	public void setGoldenVer(String goldenVer) {
		this.goldenVer = goldenVer;
	}

	public String getStagingVer() {
		return stagingVer;
	}

	public void setStagingVer(String stagingVer) {
		this.stagingVer = stagingVer;
	}

	public String getUffn() {
		return uffn;
	}

	public void setUffn(String uffn) {
		this.uffn = uffn;
	}

	public String getCapsuleInfo() {
		return capsuleInfo;
	}

	public void setCapsuleInfo(String capsuleInfo) {
		this.capsuleInfo = capsuleInfo;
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
