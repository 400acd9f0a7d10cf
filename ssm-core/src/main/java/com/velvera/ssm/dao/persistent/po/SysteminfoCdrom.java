/*
 * Holds one row of drive, media and volume details for an instance's host as a serializable bean;
 * the constructor sets nothing, so every field comes from the setters.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of system information collected from a host; every value is stored as given.
 */
public class SysteminfoCdrom implements Serializable {

	/**
	 * The fixed serial version lets objects serialized before a field change still be read, with
	 * new fields at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String cdromId;
	/**
	 * seq is the only primitive field, so an unset row reads 0 while every other field reads null.
	 */
	private int seq;
	private Date lastCheck;
	private String drive;
	private String name;
	private String manufacturer;
	private String mediaType;
	/**
	 * transferRate and cnSize are boxed, so unboxing an unset one into double or long throws
	 * NullPointerException.
	 */
	private Double transferRate;
	private Long cnSize;
	private String volumeName;
	private String volumeSerialNumber;
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoCdrom() {
	}

	public String getCdromId() {
		return cdromId;
	}

	public void setCdromId(String cdromId) {
		this.cdromId = cdromId;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Returns the stored Date itself, so the caller can change this object's lastCheck through it.
	 */
	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getDrive() {
		return drive;
	}

	public void setDrive(String drive) {
		this.drive = drive;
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

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public Double getTransferRate() {
		return transferRate;
	}

	public void setTransferRate(Double transferRate) {
		this.transferRate = transferRate;
	}

	public Long getCnSize() {
		return cnSize;
	}

	public void setCnSize(Long cnSize) {
		this.cnSize = cnSize;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public String getVolumeSerialNumber() {
		return volumeSerialNumber;
	}

	public void setVolumeSerialNumber(String volumeSerialNumber) {
		this.volumeSerialNumber = volumeSerialNumber;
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
