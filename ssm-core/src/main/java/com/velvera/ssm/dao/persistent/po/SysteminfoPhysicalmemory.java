/*
 * Carries one physical-memory record as a mutable bean. Callers build it with one of three
 * constructors, then read or change each attribute through its own getter and setter, with no
 * checks, conversions or links between fields. The identifier, seq and lastCheck are the core that
 * both non-empty constructors set; every other field may be null. Equality stays Object identity
 * because equals and hashCode are not overridden, so two instances holding the same values are not
 * equal.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * No writeObject or readObject is declared, so default Java serialization writes every field
 * below, and any field added later must also be of a serializable type.
 */
public class SysteminfoPhysicalmemory implements Serializable {

    private String physicalmemoryId;
    /**
     * Primitive int, so it is 0 when no constructor sets it and it can never be null, unlike the
     * wrapper fields around it.
     */
    private int seq;
    private Date lastCheck;
    private String tag;
    private String description;
    private String bankLabel;
    private String deviceLocator;
    private Integer positionInRow;
    private String model;
    private String manufacturer;
    private String partNumber;
    /**
     * Boxed so that null can mean no value; unboxing capacity, dataWidth or totalWidth into long
     * or short throws NullPointerException while it is null.
     */
    private Long capacity;
    private Short dataWidth;
    private Short totalWidth;
    private String serialNumber;
    private Integer instanceId;
    private Integer hostObjectId;
    /**
     * Held as a String, not a Date, so no format is checked or parsed; the text that is set is the
     * text that is returned.
     */
    private String manufacturingDate;
    private String speed;
    private Integer compState;
    private Integer health;
    private Integer healthRollup;
    private String memoryType;

    /**
     * Leaves seq at 0 and every reference field null, for callers that fill the object through
     * setters afterward.
     */
    public SysteminfoPhysicalmemory() {
    }

    public SysteminfoPhysicalmemory(String physicalmemoryId, int seq, Date lastCheck) {
        this.physicalmemoryId = physicalmemoryId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }

    /**
     * Takes nineteen values in declaration order up to speed; compState, health, healthRollup and
     * memoryType are not parameters and stay null until their setters run. Four Strings from tag
     * through deviceLocator sit side by side, as do the two Shorts and the two Integers, so a
     * swapped pair still compiles.
     */
    public SysteminfoPhysicalmemory(String physicalmemoryId, int seq, Date lastCheck, String tag, String description, String bankLabel, String deviceLocator, Integer positionInRow, String model, String manufacturer, String partNumber, Long capacity, Short dataWidth, Short totalWidth, String serialNumber, Integer instanceId, Integer hostObjectId, String manufacturingDate, String speed) {
        this.physicalmemoryId = physicalmemoryId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.tag = tag;
        this.description = description;
        this.bankLabel = bankLabel;
        this.deviceLocator = deviceLocator;
        this.positionInRow = positionInRow;
        this.model = model;
        this.manufacturer = manufacturer;
        this.partNumber = partNumber;
        this.capacity = capacity;
        this.dataWidth = dataWidth;
        this.totalWidth = totalWidth;
        this.serialNumber = serialNumber;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.manufacturingDate = manufacturingDate;
        this.speed = speed;
    }

    public String getPhysicalmemoryId() {
        return this.physicalmemoryId;
    }

    public void setPhysicalmemoryId(String physicalmemoryId) {
        this.physicalmemoryId = physicalmemoryId;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that mutates it changes this record;
     * setLastCheck keeps the caller's instance the same way.
     */
    public Date getLastCheck() {
        return this.lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBankLabel() {
        return this.bankLabel;
    }

    public void setBankLabel(String bankLabel) {
        this.bankLabel = bankLabel;
    }

    public String getDeviceLocator() {
        return this.deviceLocator;
    }

    public void setDeviceLocator(String deviceLocator) {
        this.deviceLocator = deviceLocator;
    }

    public Integer getPositionInRow() {
        return this.positionInRow;
    }

    public void setPositionInRow(Integer positionInRow) {
        this.positionInRow = positionInRow;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getPartNumber() {
        return this.partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public Long getCapacity() {
        return this.capacity;
    }

    public void setCapacity(Long capacity) {
        this.capacity = capacity;
    }

    public Short getDataWidth() {
        return this.dataWidth;
    }

    public void setDataWidth(Short dataWidth) {
        this.dataWidth = dataWidth;
    }

    public Short getTotalWidth() {
        return this.totalWidth;
    }

    public void setTotalWidth(Short totalWidth) {
        this.totalWidth = totalWidth;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getHostObjectId() {
        return this.hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getManufacturingDate() {
        return this.manufacturingDate;
    }

    public void setManufacturingDate(String manufacturingDate) {
        this.manufacturingDate = manufacturingDate;
    }

    public String getSpeed() {
        return this.speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * compState, health and healthRollup are assigned only by these setters, so a record built
     * with either filled constructor reports null for all three until they are set.
     */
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

    public String getMemoryType() {
        return memoryType;
    }

    public void setMemoryType(String memoryType) {
        this.memoryType = memoryType;
    }
}
