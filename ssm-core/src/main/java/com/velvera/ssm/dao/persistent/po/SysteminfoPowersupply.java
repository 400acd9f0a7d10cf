/*
 * Carries one power-supply record as a mutable bean with a getter and setter per field and no
 * validation or derived values. Its constructors differ from a core-trio pattern: one sets only
 * the identifier, and the full one puts instanceId and hostObjectId before lastCheck. compState,
 * health and healthRollup are reachable only through their setters, so every constructor leaves
 * them null.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Default serialization writes all twenty-one fields, since no custom serialization methods are
 * declared.
 */
public class SysteminfoPowersupply implements Serializable {

    private String powerSupplyId;
    /**
     * Primitive int, so it is 0 whenever a constructor does not take it, including the
     * one-argument constructor.
     */
    private int seq;
    private Integer instanceId;
    private Integer hostObjectId;
    private Date lastCheck;
    private String unitGroup;
    private String location;
    private String deviceName;
    private String manufacturer;
    private String serialNumber;
    private String assertTagNumber;
    private String modelPartNumber;
    /**
     * maxPowerCapacity and the three handle fields are Strings, so nothing is parsed or
     * range-checked; the text set is returned unchanged.
     */
    private String maxPowerCapacity;
    private String characteristics;
    private String inputVoltageProbeHandle;
    private String coolingDeviceHandle;
    private String inputCurrentProbeHandle;
    private String revisionLevel;
    private Integer compState;
    private Integer health;
    private Integer healthRollup;

    /**
     * Leaves seq at 0 and every reference field null.
     */
    public SysteminfoPowersupply() {
    }

    /**
     * Sets only the identifier, so seq is 0 and lastCheck is null until their setters run.
     */
    public SysteminfoPowersupply(String powerSupplyId) {
        this.powerSupplyId = powerSupplyId;
    }

    /**
     * Takes eighteen values with lastCheck fifth, after instanceId and hostObjectId. Thirteen
     * String parameters in a row, from unitGroup through revisionLevel, mean a swapped pair
     * compiles silently; for example, serialNumber and assertTagNumber trade values if written in
     * the wrong order.
     */
    public SysteminfoPowersupply(String powerSupplyId, int seq, Integer instanceId, Integer hostObjectId, Date lastCheck, String unitGroup, String location, String deviceName, String manufacturer, String serialNumber, String assertTagNumber, String modelPartNumber, String maxPowerCapacity, String characteristics, String inputVoltageProbeHandle, String coolingDeviceHandle, String inputCurrentProbeHandle, String revisionLevel) {
        this.powerSupplyId = powerSupplyId;
        this.seq = seq;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.lastCheck = lastCheck;
        this.unitGroup = unitGroup;
        this.location = location;
        this.deviceName = deviceName;
        this.manufacturer = manufacturer;
        this.serialNumber = serialNumber;
        this.assertTagNumber = assertTagNumber;
        this.modelPartNumber = modelPartNumber;
        this.maxPowerCapacity = maxPowerCapacity;
        this.characteristics = characteristics;
        this.inputVoltageProbeHandle = inputVoltageProbeHandle;
        this.coolingDeviceHandle = coolingDeviceHandle;
        this.inputCurrentProbeHandle = inputCurrentProbeHandle;
        this.revisionLevel = revisionLevel;
    }

    public String getPowerSupplyId() {
        return this.powerSupplyId;
    }

    public void setPowerSupplyId(String powerSupplyId) {
        this.powerSupplyId = powerSupplyId;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Boxed Integer; unboxing it or hostObjectId while null throws NullPointerException.
     */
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

    /**
     * Returns the stored Date itself, so mutating it alters this record; setLastCheck stores the
     * caller's instance.
     */
    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getUnitGroup() {
        return unitGroup;
    }

    public void setUnitGroup(String unitGroup) {
        this.unitGroup = unitGroup;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public String getAssertTagNumber() {
        return assertTagNumber;
    }

    public void setAssertTagNumber(String assertTagNumber) {
        this.assertTagNumber = assertTagNumber;
    }

    public String getModelPartNumber() {
        return modelPartNumber;
    }

    public void setModelPartNumber(String modelPartNumber) {
        this.modelPartNumber = modelPartNumber;
    }

    public String getMaxPowerCapacity() {
        return maxPowerCapacity;
    }

    public void setMaxPowerCapacity(String maxPowerCapacity) {
        this.maxPowerCapacity = maxPowerCapacity;
    }

    public String getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(String characteristics) {
        this.characteristics = characteristics;
    }

    public String getInputVoltageProbeHandle() {
        return inputVoltageProbeHandle;
    }

    public void setInputVoltageProbeHandle(String inputVoltageProbeHandle) {
        this.inputVoltageProbeHandle = inputVoltageProbeHandle;
    }

    public String getCoolingDeviceHandle() {
        return coolingDeviceHandle;
    }

    public void setCoolingDeviceHandle(String coolingDeviceHandle) {
        this.coolingDeviceHandle = coolingDeviceHandle;
    }

    public String getInputCurrentProbeHandle() {
        return inputCurrentProbeHandle;
    }

    public void setInputCurrentProbeHandle(String inputCurrentProbeHandle) {
        this.inputCurrentProbeHandle = inputCurrentProbeHandle;
    }

    public String getRevisionLevel() {
        return revisionLevel;
    }

    public void setRevisionLevel(String revisionLevel) {
        this.revisionLevel = revisionLevel;
    }

    /**
     * Boxed Integers that no constructor sets, so they read null on a freshly built object until
     * these setters run.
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
}
