/*
 * Holds one operating-system snapshot as a mutable, serializable bean. Every field is private and
 * is reached only through its getter and setter pair. The class has no validation, no derived
 * values and no rules that link one field to another. Objects come from one of three constructors
 * (empty, key-only or full), and setters can change any field afterwards in any order. No state is
 * shared between instances.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoOs implements Serializable {

	private String osId;
	/**
	 * seq is a primitive int, so it defaults to 0 and can never be null, unlike the Integer and
	 * Long fields below; an unset seq cannot be told apart from an explicit 0.
	 */
	private int seq;
	/**
	 * Only the Date reference is kept: the constructors and setter store the caller's object and
	 * the getter hands that same object back, so mutating it elsewhere changes this record's
	 * lastCheck.
	 */
	private Date lastCheck;
	private String caption;
	private String description;
	private String ver;
	private String buildType;
	private String csdversion;
	private String manufacturer;
	private String serialNumber;
	private String registeredUser;
	private String organization;
	private String windowsDirectory;
	private String systemDirectory;
	/**
	 * Memory and paging figures are nullable Long wrappers; null means the value was never set,
	 * and unboxing such a null into a long throws NullPointerException.
	 */
	private Long freePhysicalMemory;
	private Long freeSpaceInPagingFiles;
	private Long freeVirtualMemory;
	private Long maxProcessMemorySize;
	/**
	 * Counts are Integer rather than int for the same reason: null is a separate "not set" state
	 * that an int could not express.
	 */
	private Integer numberOfProcesses;
	private Integer numberOfUsers;
	private Long sizeStoredInPagingFiles;
	private Long totalVirtualMemorySize;
	private Long totalVisibleMemorySize;
	private String osType;
	private String name;
	private Integer instanceId;
	private Integer hostObjectId;

	/**
	 * Leaves every reference field null and seq at 0; only the setters can fill it afterwards.
	 */
	public SysteminfoOs() {
	}

	/**
	 * Sets only osId, seq and lastCheck; every other field keeps its default of null.
	 */
	public SysteminfoOs(String osId, int seq, Date lastCheck) {
		this.osId = osId;
		this.seq = seq;
		this.lastCheck = lastCheck;
	}

	/**
	 * Assigns each argument to the field of the same name with no checks or conversion. Many
	 * adjacent parameters share a type (String, Long, Integer), so swapping two of them still
	 * compiles and silently stores values in the wrong fields.
	 */
	public SysteminfoOs(String osId, int seq, Date lastCheck, String caption, String description, String ver,
			String buildType, String csdversion, String manufacturer, String serialNumber, String registeredUser,
			String organization, String windowsDirectory, String systemDirectory, Long freePhysicalMemory,
			Long freeSpaceInPagingFiles, Long freeVirtualMemory, Long maxProcessMemorySize, Integer numberOfProcesses,
			Integer numberOfUsers, Long sizeStoredInPagingFiles, Long totalVirtualMemorySize, Long totalVisibleMemorySize,
			String osType, String name, Integer instanceId, Integer hostObjectId) {
		this.osId = osId;
		this.seq = seq;
		this.lastCheck = lastCheck;
		this.caption = caption;
		this.description = description;
		this.ver = ver;
		this.buildType = buildType;
		this.csdversion = csdversion;
		this.manufacturer = manufacturer;
		this.serialNumber = serialNumber;
		this.registeredUser = registeredUser;
		this.organization = organization;
		this.windowsDirectory = windowsDirectory;
		this.systemDirectory = systemDirectory;
		this.freePhysicalMemory = freePhysicalMemory;
		this.freeSpaceInPagingFiles = freeSpaceInPagingFiles;
		this.freeVirtualMemory = freeVirtualMemory;
		this.maxProcessMemorySize = maxProcessMemorySize;
		this.numberOfProcesses = numberOfProcesses;
		this.numberOfUsers = numberOfUsers;
		this.sizeStoredInPagingFiles = sizeStoredInPagingFiles;
		this.totalVirtualMemorySize = totalVirtualMemorySize;
		this.totalVisibleMemorySize = totalVisibleMemorySize;
		this.osType = osType;
		this.name = name;
		this.instanceId = instanceId;
		this.hostObjectId = hostObjectId;
	}

	public String getOsId() {
		return osId;
	}

	public void setOsId(String osId) {
		this.osId = osId;
	}

	public int getSeq() {
		return seq;
	}

	/**
	 * Accepts any int, including 0 and negatives; no range is enforced.
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	/**
	 * Passing null clears lastCheck; a non-null Date is stored as the same object, not a copy.
	 */
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getBuildType() {
		return buildType;
	}

	public void setBuildType(String buildType) {
		this.buildType = buildType;
	}

	public String getCsdversion() {
		return csdversion;
	}

	public void setCsdversion(String csdversion) {
		this.csdversion = csdversion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getRegisteredUser() {
		return registeredUser;
	}

	public void setRegisteredUser(String registeredUser) {
		this.registeredUser = registeredUser;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getWindowsDirectory() {
		return windowsDirectory;
	}

	public void setWindowsDirectory(String windowsDirectory) {
		this.windowsDirectory = windowsDirectory;
	}

	public String getSystemDirectory() {
		return systemDirectory;
	}

	public void setSystemDirectory(String systemDirectory) {
		this.systemDirectory = systemDirectory;
	}

	public Long getFreePhysicalMemory() {
		return freePhysicalMemory;
	}

	/**
	 * null is accepted here and by the other wrapper-typed setters, and it clears the value.
	 */
	public void setFreePhysicalMemory(Long freePhysicalMemory) {
		this.freePhysicalMemory = freePhysicalMemory;
	}

	public Long getFreeSpaceInPagingFiles() {
		return freeSpaceInPagingFiles;
	}

	public void setFreeSpaceInPagingFiles(Long freeSpaceInPagingFiles) {
		this.freeSpaceInPagingFiles = freeSpaceInPagingFiles;
	}

	public Long getFreeVirtualMemory() {
		return freeVirtualMemory;
	}

	public void setFreeVirtualMemory(Long freeVirtualMemory) {
		this.freeVirtualMemory = freeVirtualMemory;
	}

	public Long getMaxProcessMemorySize() {
		return maxProcessMemorySize;
	}

	public void setMaxProcessMemorySize(Long maxProcessMemorySize) {
		this.maxProcessMemorySize = maxProcessMemorySize;
	}

	public Integer getNumberOfProcesses() {
		return numberOfProcesses;
	}

	public void setNumberOfProcesses(Integer numberOfProcesses) {
		this.numberOfProcesses = numberOfProcesses;
	}

	public Integer getNumberOfUsers() {
		return numberOfUsers;
	}

	public void setNumberOfUsers(Integer numberOfUsers) {
		this.numberOfUsers = numberOfUsers;
	}

	public Long getSizeStoredInPagingFiles() {
		return sizeStoredInPagingFiles;
	}

	public void setSizeStoredInPagingFiles(Long sizeStoredInPagingFiles) {
		this.sizeStoredInPagingFiles = sizeStoredInPagingFiles;
	}

	public Long getTotalVirtualMemorySize() {
		return totalVirtualMemorySize;
	}

	public void setTotalVirtualMemorySize(Long totalVirtualMemorySize) {
		this.totalVirtualMemorySize = totalVirtualMemorySize;
	}

	public Long getTotalVisibleMemorySize() {
		return totalVisibleMemorySize;
	}

	public void setTotalVisibleMemorySize(Long totalVisibleMemorySize) {
		this.totalVisibleMemorySize = totalVisibleMemorySize;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * Like every setter in the class, this only assigns its field; nothing else in the object is
	 * recomputed or checked.
	 */
	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

}
