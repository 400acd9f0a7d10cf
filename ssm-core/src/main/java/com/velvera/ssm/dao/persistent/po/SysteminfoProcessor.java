/*
 * A serializable data holder for one processor's inventory and status. It has no behavior beyond
 * its constructors and get/set pairs. Three constructors fill progressively more fields.
 * Everything else is assigned through setters. No method validates, converts or copies any value,
 * so callers own the consistency of what they store.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoProcessor implements Serializable {

    /**
     * This value is fixed at 1. Serialized instances therefore stay readable after fields are
     * added or removed, with missing fields falling back to Java defaults. Changing it makes
     * earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String processorId;

    /**
     * This is a primitive, so it can never be null and defaults to 0 when the no-argument
     * constructor is used.
     */
    private int seq;

    /**
     * The stored Date object is mutable and shared. The getter and setter hand out and keep the
     * same reference, so altering the returned object changes this instance too.
     */
    private Date lastCheck;

    private String name;

    private String description;

    private String socketDesignation;

    private String ver;

    private String revision;

    private String manufacturer;

    /**
     * The clock, width, cache and load fields use wrapper types, so null can stand for an
     * unreported value, and every one of them defaults to null. No range is enforced:
     * loadPercentage accepts any Short, including negatives or values above 100.
     */
    private Integer currentClockSpeed;

    private Integer maxClockSpeed;

    private Short addressWidth;

    private Short dataWidth;

    private Integer l2CacheSize;

    private Short loadPercentage;

    private String systemName;

    private String healthState;

    private String uniqueId;

    private Integer instanceId;

    private Integer hostObjectId;

    /**
     * The counts and the enabled-core value are held as text rather than numbers, so callers must
     * parse them before doing arithmetic. Null or non-numeric content passes through unchanged.
     */
    private String coreCount;

    private String threadCount;

    private String coreEnabled;

    private String cpuId;
    
    /**
     * None of the three constructors sets compState, health or healthRollup, so they stay null
     * until their setters run.
     */
    private Integer compState;

    private Integer health;
    
    private Integer healthRollup;

    /**
     * No constructor sets this flag either. Unlike the wrapper fields it cannot be null, so an
     * object never given a value reads as false.
     */
    private boolean intelOnDemandSupported;

    /**
     * The Intel On Demand licenses as a JSON array text.
     */
    private String intelOnDemandStringLicenses;


    /**
     * The no-argument form leaves every field at its Java default: the String, Date and wrapper
     * fields null, seq 0 and the flag false. Frameworks that build an object first and then call
     * setters rely on this form.
     */
    public SysteminfoProcessor() {
        super();
    }


    /**
     * This form sets only processorId, seq and lastCheck. All other fields keep their defaults.
     */
    public SysteminfoProcessor(String processorId, int seq, Date lastCheck) {
        super();
        this.processorId = processorId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }


    /**
     * Arguments are assigned positionally, and several neighbors share a type: three Integers,
     * then two Shorts, then Integer and Short, and runs of Strings. Swapped arguments compile
     * silently, so check the order when editing callers. compState, health, healthRollup, the
     * boolean flag and the license text are not parameters and need setters afterwards.
     */
    public SysteminfoProcessor(String processorId, int seq, Date lastCheck, String name, String description,
                               String socketDesignation, String ver, String revision, String manufacturer, Integer currentClockSpeed,
                               Integer maxClockSpeed, Short addressWidth, Short dataWidth, Integer l2CacheSize, Short loadPercentage,
                               String systemName, String healthState, String uniqueId, Integer instanceId, Integer hostObjectId, String coreCount,
                               String threadCount, String coreEnabled, String cpuId) {
        super();
        this.processorId = processorId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.name = name;
        this.description = description;
        this.socketDesignation = socketDesignation;
        this.ver = ver;
        this.revision = revision;
        this.manufacturer = manufacturer;
        this.currentClockSpeed = currentClockSpeed;
        this.maxClockSpeed = maxClockSpeed;
        this.addressWidth = addressWidth;
        this.dataWidth = dataWidth;
        this.l2CacheSize = l2CacheSize;
        this.loadPercentage = loadPercentage;
        this.systemName = systemName;
        this.healthState = healthState;
        this.uniqueId = uniqueId;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.coreCount = coreCount;
        this.threadCount = threadCount;
        this.coreEnabled = coreEnabled;
        this.cpuId = cpuId;
    }


    public String getProcessorId() {
        return processorId;
    }


    public void setProcessorId(String processorId) {
        this.processorId = processorId;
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


    public String getSocketDesignation() {
        return socketDesignation;
    }


    public void setSocketDesignation(String socketDesignation) {
        this.socketDesignation = socketDesignation;
    }


    public String getVer() {
        return ver;
    }


    public void setVer(String ver) {
        this.ver = ver;
    }


    public String getRevision() {
        return revision;
    }


    public void setRevision(String revision) {
        this.revision = revision;
    }


    public String getManufacturer() {
        return manufacturer;
    }


    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }


    public Integer getCurrentClockSpeed() {
        return currentClockSpeed;
    }


    public void setCurrentClockSpeed(Integer currentClockSpeed) {
        this.currentClockSpeed = currentClockSpeed;
    }


    public Integer getMaxClockSpeed() {
        return maxClockSpeed;
    }


    public void setMaxClockSpeed(Integer maxClockSpeed) {
        this.maxClockSpeed = maxClockSpeed;
    }


    public Short getAddressWidth() {
        return addressWidth;
    }


    public void setAddressWidth(Short addressWidth) {
        this.addressWidth = addressWidth;
    }


    public Short getDataWidth() {
        return dataWidth;
    }


    public void setDataWidth(Short dataWidth) {
        this.dataWidth = dataWidth;
    }


    public Integer getL2CacheSize() {
        return l2CacheSize;
    }


    public void setL2CacheSize(Integer l2CacheSize) {
        this.l2CacheSize = l2CacheSize;
    }


    public Short getLoadPercentage() {
        return loadPercentage;
    }


    public void setLoadPercentage(Short loadPercentage) {
        this.loadPercentage = loadPercentage;
    }


    public String getSystemName() {
        return systemName;
    }


    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }


    public String getHealthState() {
        return healthState;
    }


    public void setHealthState(String healthState) {
        this.healthState = healthState;
    }


    public String getUniqueId() {
        return uniqueId;
    }


    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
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


    public String getCoreCount() {
        return coreCount;
    }


    public void setCoreCount(String coreCount) {
        this.coreCount = coreCount;
    }


    public String getThreadCount() {
        return threadCount;
    }


    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }


    public String getCoreEnabled() {
        return coreEnabled;
    }


    public void setCoreEnabled(String coreEnabled) {
        this.coreEnabled = coreEnabled;
    }


    public String getCpuId() {
        return cpuId;
    }


    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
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


	public void setHealth(Integer health) {
		this.health = health;
	}


	public Integer getHealthRollup() {
		return healthRollup;
	}


	public void setHealthRollup(Integer healthRollup) {
		this.healthRollup = healthRollup;
	}
    

	/**
	 * The getter uses the get prefix instead of is. Bean tools that look for a specific accessor
	 * name must match this form.
	 */
	public boolean getIntelOnDemandSupported() {
		return intelOnDemandSupported;
	}

	public void setIntelOnDemandSupported(boolean intelOnDemandSupported) {
		this.intelOnDemandSupported = intelOnDemandSupported;
	}

	public String getIntelOnDemandStringLicenses() {
		return intelOnDemandStringLicenses;
	}

	/**
	 * The text is stored exactly as given, without parsing or checking that it is a JSON array. A
	 * null or malformed value is accepted and returned as-is by the getter.
	 */
	public void setIntelOnDemandStringLicenses(String intelOnDemandStringLicenses) {
		this.intelOnDemandStringLicenses = intelOnDemandStringLicenses;
	}
}
