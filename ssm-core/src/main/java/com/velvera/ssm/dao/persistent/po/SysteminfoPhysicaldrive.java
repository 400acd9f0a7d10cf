/*
 * Holds one physical-drive record as a mutable serializable bean with private fields, three
 * constructors and a getter and setter per field. It has no validation, conversion or derived
 * values. Some numeric fields are primitive ints that default to 0, and others are Integers that
 * default to null, so each field's type decides whether "not set" differs from zero. Sizes,
 * speeds, states and similar readings are kept as Strings and never parsed here. The full
 * constructor fills every field except compState, health and healthRollup, which only their
 * setters can set.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoPhysicaldrive implements Serializable  {
	/**
	 * Fixed serialization version. Changing it makes streams written with the old value fail to
	 * deserialize with InvalidClassException. Keeping it lets added fields deserialize with their
	 * default values.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The drive index is held as a String and stored exactly as set; nothing here checks its
	 * format.
	 */
	private String physicaldriveIndex;

    /**
     * Primitive int: 0 when never set, and unlike instanceId and hostObjectId it cannot be null.
     */
    private int seq;

    private Integer instanceId;

    private Integer hostObjectId;

    private Date lastCheck;

    /**
     * adapterId and enclosureDeviceId are primitive ints, so they always hold a number; a record
     * where neither was set reads 0 for both.
     */
    private int adapterId;

    private int enclosureDeviceId;

    /**
     * Integer, so null can mark a record with no disk group value; 0 could not be told apart from
     * a real group 0.
     */
    private Integer diskGroupId;

    private Integer slotNumber;

    /**
     * Error and failure counters are nullable Integers; code that unboxes them into int must
     * handle null first or it gets a NullPointerException.
     */
    private Integer mediaErrorCount;

    private Integer otherErrorCount;

    private Integer predictiveFailureCount;

    private Integer lpfeSeqNumber;

    private String firmwareState;

    /**
     * The size is kept as the raw text it was given; any arithmetic on it needs parsing by the
     * caller.
     */
    private String rawSize;

    private String inquiryData;

    private String model;

    private String serialNumber;

    private String firmwareRevision;

    private String deviceSpeed;

    private String mediaType;

    private String linkSpeed;

    private String deviceFirmwareLevel;

    private String drivesWriteCache;

    private String drivesNcqSetting;

    private String port0Status;

    private String port1Status;

    private String port0sLinkspeed;

    private String port1sLinkspeed;

    private String operationProgress;

    private String foreignState;
    
    /**
     * span is a primitive int (default 0), while compState, health and healthRollup below are
     * nullable Integers.
     */
    private int span;
    
    /**
     * No constructor sets compState, health or healthRollup; each stays null until its setter is
     * called.
     */
    private Integer compState;
    
    private Integer health;
    
    private Integer healthRollup;

    /**
     * All reference fields start null and all int fields start at 0.
     */
    public SysteminfoPhysicaldrive() {
    }

    /**
     * Sets only the drive index, adapterId and enclosureDeviceId; seq and span are left at 0, and
     * lastCheck and every other reference field at null.
     */
    public SysteminfoPhysicaldrive(String physicaldriveIndex, int adapterId, int enclosureDeviceId) {
        this.physicaldriveIndex = physicaldriveIndex;
        this.adapterId = adapterId;
        this.enclosureDeviceId = enclosureDeviceId;
    }

    /**
     * Assigns each argument to its field unchanged. The parameter list puts span before
     * foreignState, the reverse of the field order. Long runs of adjacent String parameters mean a
     * misplaced argument still compiles. compState, health and healthRollup are not parameters and
     * remain null.
     */
    public SysteminfoPhysicaldrive(String physicaldriveIndex, int seq, Integer instanceId, Integer hostObjectId,
                                   Date lastCheck, int adapterId, int enclosureDeviceId, Integer diskGroupId,
                                   Integer slotNumber, Integer mediaErrorCount, Integer otherErrorCount,
                                   Integer predictiveFailureCount, Integer lpfeSeqNumber, String firmwareState,
                                   String rawSize, String inquiryData, String model, String serialNumber,
                                   String firmwareRevision, String deviceSpeed, String mediaType, String linkSpeed,
                                   String deviceFirmwareLevel, String drivesWriteCache, String drivesNcqSetting,
                                   String port0Status, String port1Status, String port0sLinkspeed,
                                   String port1sLinkspeed, String operationProgress, int span, String foreignState) {
        this.physicaldriveIndex = physicaldriveIndex;
        this.seq = seq;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.lastCheck = lastCheck;
        this.adapterId = adapterId;
        this.enclosureDeviceId = enclosureDeviceId;
        this.diskGroupId = diskGroupId;
        this.slotNumber = slotNumber;
        this.mediaErrorCount = mediaErrorCount;
        this.otherErrorCount = otherErrorCount;
        this.predictiveFailureCount = predictiveFailureCount;
        this.lpfeSeqNumber = lpfeSeqNumber;
        this.firmwareState = firmwareState;
        this.rawSize = rawSize;
        this.inquiryData = inquiryData;
        this.model = model;
        this.serialNumber = serialNumber;
        this.firmwareRevision = firmwareRevision;
        this.deviceSpeed = deviceSpeed;
        this.mediaType = mediaType;
        this.linkSpeed = linkSpeed;
        this.deviceFirmwareLevel = deviceFirmwareLevel;
        this.drivesWriteCache = drivesWriteCache;
        this.drivesNcqSetting = drivesNcqSetting;
        this.port0Status = port0Status;
        this.port1Status = port1Status;
        this.port0sLinkspeed = port0sLinkspeed;
        this.port1sLinkspeed = port1sLinkspeed;
        this.operationProgress = operationProgress;
        this.span = span;
        this.foreignState = foreignState;
    }

    public String getPhysicaldriveIndex() {
        return physicaldriveIndex;
    }

    public void setPhysicaldriveIndex(String physicaldriveIndex) {
        this.physicaldriveIndex = physicaldriveIndex;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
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

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public int getAdapterId() {
        return adapterId;
    }

    /**
     * Any int is accepted; no range check is made and nothing is compared against other records.
     */
    public void setAdapterId(int adapterId) {
        this.adapterId = adapterId;
    }

    public Integer getDiskGroupId() {
        return diskGroupId;
    }

    public void setDiskGroupId(Integer diskGroupId) {
        this.diskGroupId = diskGroupId;
    }

    public Integer getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(Integer slotNumber) {
        this.slotNumber = slotNumber;
    }

    public Integer getMediaErrorCount() {
        return mediaErrorCount;
    }

    public void setMediaErrorCount(Integer mediaErrorCount) {
        this.mediaErrorCount = mediaErrorCount;
    }

    public Integer getOtherErrorCount() {
        return otherErrorCount;
    }

    public void setOtherErrorCount(Integer otherErrorCount) {
        this.otherErrorCount = otherErrorCount;
    }

    public Integer getPredictiveFailureCount() {
        return predictiveFailureCount;
    }

    public void setPredictiveFailureCount(Integer predictiveFailureCount) {
        this.predictiveFailureCount = predictiveFailureCount;
    }

    public Integer getLpfeSeqNumber() {
        return lpfeSeqNumber;
    }

    public void setLpfeSeqNumber(Integer lpfeSeqNumber) {
        this.lpfeSeqNumber = lpfeSeqNumber;
    }

    public String getFirmwareState() {
        return firmwareState;
    }

    public void setFirmwareState(String firmwareState) {
        this.firmwareState = firmwareState;
    }

    public String getRawSize() {
        return rawSize;
    }

    public void setRawSize(String rawSize) {
        this.rawSize = rawSize;
    }

    public String getInquiryData() {
        return inquiryData;
    }

    public void setInquiryData(String inquiryData) {
        this.inquiryData = inquiryData;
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

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public String getDeviceSpeed() {
        return deviceSpeed;
    }

    public void setDeviceSpeed(String deviceSpeed) {
        this.deviceSpeed = deviceSpeed;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public String getDeviceFirmwareLevel() {
        return deviceFirmwareLevel;
    }

    public void setDeviceFirmwareLevel(String deviceFirmwareLevel) {
        this.deviceFirmwareLevel = deviceFirmwareLevel;
    }

    public String getDrivesWriteCache() {
        return drivesWriteCache;
    }

    public void setDrivesWriteCache(String drivesWriteCache) {
        this.drivesWriteCache = drivesWriteCache;
    }

    public String getDrivesNcqSetting() {
        return drivesNcqSetting;
    }

    public void setDrivesNcqSetting(String drivesNcqSetting) {
        this.drivesNcqSetting = drivesNcqSetting;
    }

    public String getPort0Status() {
        return port0Status;
    }

    public void setPort0Status(String port0Status) {
        this.port0Status = port0Status;
    }

    public String getPort1Status() {
        return port1Status;
    }

    public void setPort1Status(String port1Status) {
        this.port1Status = port1Status;
    }

    public String getPort0sLinkspeed() {
        return port0sLinkspeed;
    }

    public void setPort0sLinkspeed(String port0sLinkspeed) {
        this.port0sLinkspeed = port0sLinkspeed;
    }

    public String getPort1sLinkspeed() {
        return port1sLinkspeed;
    }

    public void setPort1sLinkspeed(String port1sLinkspeed) {
        this.port1sLinkspeed = port1sLinkspeed;
    }

    /**
     * enclosureDeviceId is, with the index and adapterId, one of the three values the short
     * constructor sets; its accessors behave like the others.
     */
    public int getEnclosureDeviceId() {
        return enclosureDeviceId;
    }

    public void setEnclosureDeviceId(int enclosureDeviceId) {
        this.enclosureDeviceId = enclosureDeviceId;
    }

    public String getOperationProgress() {
        return operationProgress;
    }

    public void setOperationProgress(String operationProgress) {
        this.operationProgress = operationProgress;
    }

	public int getSpan() {
		return span;
	}

	/**
	 * Accepts any int; 0 is also what a never-set span reports.
	 */
	public void setSpan(int span) {
		this.span = span;
	}

	public String getForeignState() {
		return foreignState;
	}

	public void setForeignState(String foreignState) {
		this.foreignState = foreignState;
	}

	public Integer getCompState() {
		return compState;
	}

	public void setCompState(Integer compState) {
		this.compState = compState;
	}

	public Integer getHealth() {
		return health;
	}

	/**
	 * Assigns health directly; passing null clears it.
	 */
	public void setHealth(Integer helth) {
		this.health = helth;
	}

	public Integer getHealthRollup() {
		return healthRollup;
	}

	/**
	 * As with compState and health, this setter is the only way the class gives healthRollup a
	 * value.
	 */
	public void setHealthRollup(Integer healthRollup) {
		this.healthRollup = healthRollup;
	}
}
