/*
 * Holds one row of computer-level system information, one value per field, with no logic beyond
 * storing and returning values. Instances are built empty, from an id/seq/lastCheck triple, or
 * from a long positional constructor, and are then read and changed through plain getter and
 * setter pairs. Every reference-typed field stays null until a constructor or setter assigns it,
 * while seq starts at 0. Nothing is validated, trimmed or copied on the way in or out, so callers
 * decide which values are legal.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Its fields are only String, boxed numbers and Date, all of which are themselves serializable, so
 * an instance can be written whole by standard Java serialization.
 */
public class SysteminfoComputer implements Serializable {
    private String computerId;

    private Integer instanceId;

    private Integer hostObjectId;

    /**
     * Primitive int, unlike the other numeric fields, so it can never be null and reads as 0 when
     * nothing assigned it; a stored 0 therefore cannot be told apart from "not set".
     */
    private int seq;

    /**
     * Holds the caller's Date object itself: constructors and the setter store the reference and
     * the getter returns it, so changing that Date afterwards changes what this record reports.
     */
    private Date lastCheck;

    private String name;

    private String systemType;

    private String description;

    private String manufacturer;

    private String model;

    /**
     * Boxed Integer so a missing processor count stays null rather than becoming 0; callers that
     * unbox it must check for null first.
     */
    private Integer numberOfProcessors;

    /**
     * Boxed Long and nullable in the same way as numberOfProcessors; the class attaches no unit to
     * the value.
     */
    private Long totalPhysicalMemory;

    private String bootupState;

    private String userName;

    private String domain;

    private String primaryOwnerContact;

    private String primaryOwnerName;

    private String uuid;

    private String computerAsset;

    private String serialNumber;

    private String sysVersion;

    private String skuNumber;

    private String family;

    /**
     * compState, health and healthRollup are not parameters of either value-taking constructor, so
     * after construction they are null and can only be filled through their setters.
     */
    private Integer compState;

    private Integer health;

    private Integer healthRollup;

    private String productModel;

    private String productSerialNumber;

    private String sysSerialNumber;

    private String componentInfo;

    public SysteminfoComputer() {
    }

    /**
     * Sets just the identifying triple and leaves every other field null; for example, new
     * SysteminfoComputer("c1", 3, now) gives getName() == null and getHealth() == null.
     */
    public SysteminfoComputer(String computerId, int seq, Date lastCheck) {
        this.computerId = computerId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }

    /**
     * Assigns 27 of the 30 fields straight from positional arguments in the listed order. Many
     * neighbouring parameters are String, so swapping two of them, say manufacturer and model,
     * still compiles and silently stores each value in the other's field.
     */
    public SysteminfoComputer(String computerId, Integer instanceId, Integer hostObjectId, int seq, Date lastCheck, String name, String systemType, String description, String manufacturer, String model, Integer numberOfProcessors, Long totalPhysicalMemory, String bootupState, String userName, String domain, String primaryOwnerContact, String primaryOwnerName, String uuid, String computerAsset, String serialNumber, String sysVersion, String skuNumber, String family, String productModel, String productSerialNumber, String sysSerialNumber, String componentInfo) {
        this.computerId = computerId;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.name = name;
        this.systemType = systemType;
        this.description = description;
        this.manufacturer = manufacturer;
        this.model = model;
        this.numberOfProcessors = numberOfProcessors;
        this.totalPhysicalMemory = totalPhysicalMemory;
        this.bootupState = bootupState;
        this.userName = userName;
        this.domain = domain;
        this.primaryOwnerContact = primaryOwnerContact;
        this.primaryOwnerName = primaryOwnerName;
        this.uuid = uuid;
        this.computerAsset = computerAsset;
        this.serialNumber = serialNumber;
        this.sysVersion = sysVersion;
        this.skuNumber = skuNumber;
        this.family = family;
        this.productModel = productModel;
        this.productSerialNumber = productSerialNumber;
        this.sysSerialNumber = sysSerialNumber;
        this.componentInfo = componentInfo;
    }

    public String getComputerId() {
        return computerId;
    }

    public void setComputerId(String computerId) {
        this.computerId = computerId;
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

    public int getSeq() {
        return seq;
    }

    /**
     * Takes a primitive, so passing a null Integer here throws NullPointerException during
     * unboxing before the method body runs.
     */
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

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getNumberOfProcessors() {
        return numberOfProcessors;
    }

    public void setNumberOfProcessors(Integer numberOfProcessors) {
        this.numberOfProcessors = numberOfProcessors;
    }

    public Long getTotalPhysicalMemory() {
        return totalPhysicalMemory;
    }

    public void setTotalPhysicalMemory(Long totalPhysicalMemory) {
        this.totalPhysicalMemory = totalPhysicalMemory;
    }

    public String getBootupState() {
        return bootupState;
    }

    public void setBootupState(String bootupState) {
        this.bootupState = bootupState;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPrimaryOwnerContact() {
        return primaryOwnerContact;
    }

    public void setPrimaryOwnerContact(String primaryOwnerContact) {
        this.primaryOwnerContact = primaryOwnerContact;
    }

    public String getPrimaryOwnerName() {
        return primaryOwnerName;
    }

    public void setPrimaryOwnerName(String primaryOwnerName) {
        this.primaryOwnerName = primaryOwnerName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getComputerAsset() {
        return computerAsset;
    }

    public void setComputerAsset(String computerAsset) {
        this.computerAsset = computerAsset;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getSkuNumber() {
        return skuNumber;
    }

    public void setSkuNumber(String skuNumber) {
        this.skuNumber = skuNumber;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getProductSerialNumber() {
        return productSerialNumber;
    }

    public void setProductSerialNumber(String productSerialNumber) {
        this.productSerialNumber = productSerialNumber;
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
     * sysSerialNumber is kept apart from serialNumber and productSerialNumber; none of the three
     * is derived from another, so each must be set on its own.
     */
    public String getSysSerialNumber() {
        return sysSerialNumber;
    }

    public void setSysSerialNumber(String sysSerialNumber) {
        this.sysSerialNumber = sysSerialNumber;
    }

    public String getComponentInfo() {
        return componentInfo;
    }

    public void setComponentInfo(String componentInfo) {
        this.componentInfo = componentInfo;
    }
}
