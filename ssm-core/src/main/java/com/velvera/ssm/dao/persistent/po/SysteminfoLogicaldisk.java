package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Mutable holder with no checks. Values from the constructors and setters are kept exactly as
 * passed, null included.
 */
public class SysteminfoLogicaldisk implements Serializable {

	private String logicaldiskId;

    /**
     * target device index
     */
	private int seq;
	private Date lastCheck;
    /**
     * describes the I18n Name of the Logical Disk
     */
	private String name;
	private String volumeName;
	private String volumeSerialNumber;
	private String description;
	private String fileSystem;
	/**
	 * driveType is stored without any range check, so any Integer, or null, is accepted.
	 */
	private Integer driveType;
	/**
	 * cnSize and freeSpace are nullable Longs, and nothing here requires freeSpace to be at most
	 * cnSize. Unboxing either while null throws NullPointerException.
	 */
	private Long cnSize;
	private Long freeSpace;
	/**
	 * compressed and supportsFileCompression are kept as text rather than booleans. Any string is
	 * held unchanged and no parsing happens here.
	 */
	private String compressed;
	private String supportsFileCompression;
	private Integer instanceId;
	private Integer hostObjectId;

    /**
     * non-arg constructor
     */
    public SysteminfoLogicaldisk() {
    }

    /**
     * constructor that takes required arguments
     * @param logicaldiskId the primary key
     * @param seq target device index
     * @param lastCheck for persistent pulling
     */
    public SysteminfoLogicaldisk(String logicaldiskId, int seq, Date lastCheck) {
        // Only the key, seq and lastCheck are set here. The other fields stay null until their
        // setters run.
        this.logicaldiskId = logicaldiskId;
        this.seq = seq;
        // The passed Date is kept by reference, so later changes to it are seen through
        // getLastCheck.
        this.lastCheck = lastCheck;
    }

    /**
     * constructor that takes all arguments
     * @param logicaldiskId the primary key
     * @param seq target device index
     * @param lastCheck for persistent pulling
     * @param name describes the I18n Name of the Logical Disk
     * @param instanceId system prefix
     * @param hostObjectId Instance Id of the Host
     */
    public SysteminfoLogicaldisk(String logicaldiskId, int seq, Date lastCheck, String name, String volumeName, String volumeSerialNumber, String description, String fileSystem, Integer driveType, Long cnSize, Long freeSpace, String compressed, String supportsFileCompression, Integer instanceId, Integer hostObjectId) {
        // Arguments are positional with long runs of the same type: name through fileSystem are
        // all Strings, and cnSize and freeSpace are both Longs. Swapping two of them still
        // compiles and silently fills the wrong field.
        this.logicaldiskId = logicaldiskId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.name = name;
        this.volumeName = volumeName;
        this.volumeSerialNumber = volumeSerialNumber;
        this.description = description;
        this.fileSystem = fileSystem;
        this.driveType = driveType;
        this.cnSize = cnSize;
        this.freeSpace = freeSpace;
        this.compressed = compressed;
        this.supportsFileCompression = supportsFileCompression;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
    }

    /**
     * Get method for the field logicaldiskId
     * @return String the WSMan id or LogicalDisk class of this object.
     */
	public String getLogicaldiskId() {
		return logicaldiskId;
	}

    /**
     * Set method for the field logicaldiskId
     * @param logicaldiskId the WSMan id or LogicalDisk class of this object.
     */
	public void setLogicaldiskId(String logicaldiskId) {
		this.logicaldiskId = logicaldiskId;
	}

    /**
     * Get method for the field seq
     * @return int target device index
     */
	public int getSeq() {
		// Primitive int, so this is 0, never null, when the no-argument constructor was used.
		return seq;
	}

    /**
     * Set method for the field seq
     * @param seq target device index
     */
	public void setSeq(int seq) {
		this.seq = seq;
	}

    /**
     * Get method for the field lastCheck
     * @return Date for persistent pulling
     */
	public Date getLastCheck() {
		return lastCheck;
	}

    /**
     * Set method for the field lastCheck
     * @param lastCheck for persistent pulling
     */
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

    /**
     * Get method for the field name
     * @return String describes the I18n Name of the Logical Disk
     */
	public String getName() {
		return name;
	}

    /**
     * Set method for the field name
     * @param name describes the I18n Name of the Logical Disk
     */
	public void setName(String name) {
		this.name = name;
	}

    /**
     * Get method for the field volumeName
     */
	public String getVolumeName() {
		return volumeName;
	}

    /**
     * Set method for the field volumeName
     */
	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

    /**
     * Get method for the field volumeSerialNumber
     */
	public String getVolumeSerialNumber() {
		return volumeSerialNumber;
	}

    /**
     * Set method for the field volumeSerialNumber
     */
	public void setVolumeSerialNumber(String volumeSerialNumber) {
		this.volumeSerialNumber = volumeSerialNumber;
	}

    /**
     * Get method for the field description
     */
	public String getDescription() {
		return description;
	}

    /**
     * Set method for the field description
     */
	public void setDescription(String description) {
		this.description = description;
	}

    /**
     * Get method for the field fileSystem
     */
	public String getFileSystem() {
		return fileSystem;
	}

    /**
     * Set method for the field fileSystem
     */
	public void setFileSystem(String fileSystem) {
		this.fileSystem = fileSystem;
	}

    /**
     * Get method for the field driveType
     */
	public Integer getDriveType() {
		return driveType;
	}

    /**
     * Set method for the field driveType
     */
	public void setDriveType(Integer driveType) {
		this.driveType = driveType;
	}

    /**
     * Get method for the field cnSize
     */
	public Long getCnSize() {
		return cnSize;
	}

    /**
     * Set method for the field cnSize
     */
	public void setCnSize(Long cnSize) {
		this.cnSize = cnSize;
	}

    /**
     * Get method for the field freeSpace
     */
	public Long getFreeSpace() {
		return freeSpace;
	}

    /**
     * Set method for the field freeSpace
     */
	public void setFreeSpace(Long freeSpace) {
		this.freeSpace = freeSpace;
	}

    /**
     * Get method for the field compressed
     */
	public String getCompressed() {
		return compressed;
	}

    /**
     * Set method for the field compressed
     */
	public void setCompressed(String compressed) {
		this.compressed = compressed;
	}

    /**
     * Get method for the field supportsFileCompression
     */
	public String getSupportsFileCompression() {
		return supportsFileCompression;
	}

    /**
     * Set method for the field supportsFileCompression
     */
	public void setSupportsFileCompression(String supportsFileCompression) {
		this.supportsFileCompression = supportsFileCompression;
	}

    /**
     * Get method for the field instanceId
     * @return Integer system prefix
     */
	public Integer getInstanceId() {
		return instanceId;
	}

    /**
     * Set method for the field instanceId
     * @param instanceId system prefix
     */
	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

    /**
     * Get method for the field hostObjectId
     * @return Integer Instance Id of the Host
     */
	public Integer getHostObjectId() {
		return hostObjectId;
	}

    /**
     * Set method for the field hostObjectId
     * @param hostObjectId Instance Id of the Host
     */
	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

}
