/*
 * Holds one disk drive record as a mutable serializable bean, with a plain getter and setter per
 * field and no logic tying fields together. Apart from the ids and seq, the two Long size fields
 * are the only numeric values; everything else is text.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of system information collected from a host; every value is stored as given.
 */
public class SysteminfoDiskdrive implements Serializable {

	/**
	 * Fixed at 1, so serialized instances are matched by this number; changing it breaks reading
	 * earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	private String diskdriveId;
	/**
	 * Primitive, so it reads 0 until set and is never null.
	 */
	private int seq;
	/**
	 * Stored and returned by reference, so mutating the returned Date alters this record.
	 */
	private Date lastCheck;
	private String name;
	private String description;
	private String model;
	private String serialNumber;
	private String fwVersion;
	private String interfaceType;
	private String controllerName;
	private String slotId;
	private String volumeName;
	private String fileSystem;
	/**
	 * Both size fields are boxed Longs, so an unknown value is null, and unboxing one into a long
	 * without a null check throws NullPointerException. Nothing here checks freeSpace against
	 * cnSize.
	 */
	private Long cnSize;
	private Long freeSpace;
	/**
	 * Boxed and null until set.
	 */
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoDiskdrive() {
	}

	public String getDiskdriveId() {
		return diskdriveId;
	}

	public void setDiskdriveId(String diskdriveId) {
		this.diskdriveId = diskdriveId;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public String getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public String getControllerName() {
		return controllerName;
	}

	public void setControllerName(String controllerName) {
		this.controllerName = controllerName;
	}

	public String getSlotId() {
		return slotId;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public String getFileSystem() {
		return fileSystem;
	}

	public void setFileSystem(String fileSystem) {
		this.fileSystem = fileSystem;
	}

	public Long getCnSize() {
		return cnSize;
	}

	public void setCnSize(Long cnSize) {
		this.cnSize = cnSize;
	}

	public Long getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(Long freeSpace) {
		this.freeSpace = freeSpace;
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
