/*
 * Carries one pointing-device record as a mutable bean with a no-argument, a three-field and an
 * all-field constructor, plus a plain getter and setter per field, with no validation or derived
 * values. Only the identifier, seq and lastCheck are set by both filled constructors; the rest may
 * be null.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * No custom serialization methods are declared, so default serialization writes all eleven fields.
 */
public class SysteminfoPointingdevice implements Serializable {

    private String pointingdeviceId;
    /**
     * Primitive int, so it is 0 by default and cannot mark an unknown value the way the wrapper
     * fields can.
     */
    private int seq;
    private Date lastCheck;
    private String name;
    private String description;
    private String hardwareType;
    private String manufacturer;
    private String infFileName;
    private String infSection;
    private Integer instanceId;
    private Integer hostObjectId;

    public SysteminfoPointingdevice() {
    }

    public SysteminfoPointingdevice(String pointingdeviceId, int seq, Date lastCheck) {
        this.pointingdeviceId = pointingdeviceId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }

    /**
     * Sets all eleven fields in declaration order; six String parameters in a row, from name
     * through infSection, mean a swapped pair compiles without error.
     */
    public SysteminfoPointingdevice(String pointingdeviceId, int seq, Date lastCheck, String name, String description, String hardwareType, String manufacturer, String infFileName, String infSection, Integer instanceId, Integer hostObjectId) {
        this.pointingdeviceId = pointingdeviceId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.name = name;
        this.description = description;
        this.hardwareType = hardwareType;
        this.manufacturer = manufacturer;
        this.infFileName = infFileName;
        this.infSection = infSection;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
    }

    public String getPointingdeviceId() {
        return this.pointingdeviceId;
    }

    public void setPointingdeviceId(String pointingdeviceId) {
        this.pointingdeviceId = pointingdeviceId;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Hands back the stored Date reference, so mutating it alters this record; setLastCheck stores
     * the caller's instance unchanged.
     */
    public Date getLastCheck() {
        return this.lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHardwareType() {
        return this.hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getInfFileName() {
        return this.infFileName;
    }

    public void setInfFileName(String infFileName) {
        this.infFileName = infFileName;
    }

    public String getInfSection() {
        return this.infSection;
    }

    public void setInfSection(String infSection) {
        this.infSection = infSection;
    }

    /**
     * instanceId and hostObjectId are boxed, and unboxing either while null throws
     * NullPointerException.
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
}
