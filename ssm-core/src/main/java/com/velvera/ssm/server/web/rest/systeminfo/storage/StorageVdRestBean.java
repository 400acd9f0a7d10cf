/*
 * Carries one virtual drive's RAID layout, size, state, cache and access policies and encryption
 * type to the REST layer. Every value except the check time is a string. Jackson writes each field
 * under its annotated capitalised key, and the class-level filter decides which keys are included.
 */
package com.velvera.ssm.server.web.rest.systeminfo.storage;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Serialisation needs a filter provider that registers fieldsFilter, as for the adapter and
 * physical-disk beans.
 */
@JsonFilter("fieldsFilter")
public class StorageVdRestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The identifier is a string rather than a number, so it is written as a JSON string.
     */
    @JsonProperty("VirtualDriveId")
    private String vdId;

    @JsonProperty("RaidLevel")
    private String raidLevel;

    /**
     * Shares the DiskSize key with the physical-disk bean; the value is stored as given, with no
     * unit conversion here.
     */
    @JsonProperty("DiskSize")
    private String vdSize;

    /**
     * Unlike in the physical-disk bean, Name here is the stored value set through setVdName, not a
     * derived one.
     */
    @JsonProperty("Name")
    private String vdName;

    /**
     * The count is kept as a string and written exactly as set.
     */
    @JsonProperty("NumberOfDrives")
    private String numberOfDrives;

    @JsonProperty("StripSize")
    private String stripSize;

    /**
     * Uses the same State key as the adapter bean, so clients read both states under one name.
     */
    @JsonProperty("State")
    private String state;

    @JsonProperty("SpanDepth")
    private String spanDepth;

    /**
     * Default and current cache policy live in separate fields and are written under separate
     * keys.
     */
    @JsonProperty("DefaultCachePolicy")
    private String defaultCachePolicy;

    @JsonProperty("CurrentCachePolicy")
    private String currentCachePolicy;

    @JsonProperty("CurrentAccessPolicy")
    private String currentAccessPolicy;

    @JsonProperty("DiskCachePolicy")
    private String diskCachePolicy;

    @JsonProperty("EncryptionType")
    private String encryptionType;

    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getVdId() {
        return this.vdId;
    }

    public void setVdId(String virtualDriveId) {
        this.vdId = virtualDriveId;
    }

    public String getRaidLevel() {
        return raidLevel;
    }

    public void setRaidLevel(String raidLevel) {
        this.raidLevel = raidLevel;
    }

    public String getVdSize() {
        return this.vdSize;
    }

    public void setVdSize(String size) {
        this.vdSize = size;
    }

    public String getVdName() {
        return this.vdName;
    }

    public void setVdName(String name) {
        this.vdName = name;
    }

    public String getNumberOfDrives() {
        return numberOfDrives;
    }

    public void setNumberOfDrives(String numberOfDrivers) {
        this.numberOfDrives = numberOfDrivers;
    }

    public String getStripSize() {
        return stripSize;
    }

    public void setStripSize(String stripSize) {
        this.stripSize = stripSize;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSpanDepth() {
        return spanDepth;
    }

    public void setSpanDepth(String spanDepth) {
        this.spanDepth = spanDepth;
    }

    public String getDefaultCachePolicy() {
        return this.defaultCachePolicy;
    }

    public void setDefaultCachePolicy(String defaultCachePolicy) {
        this.defaultCachePolicy = defaultCachePolicy;
    }

    public String getCurrentCachePolicy() {
        return this.currentCachePolicy;
    }

    public void setCurrentCachePolicy(String currentCachePolicy) {
        this.currentCachePolicy = currentCachePolicy;
    }

    public String getCurrentAccessPolicy() {
        return this.currentAccessPolicy;
    }

    public void setCurrentAccessPolicy(String currentAccessPolicy) {
        this.currentAccessPolicy = currentAccessPolicy;
    }

    public String getDiskCachePolicy() {
        return diskCachePolicy;
    }

    public void setDiskCachePolicy(String diskCachePolicy) {
        this.diskCachePolicy = diskCachePolicy;
    }

    public String getEncryptionType() {
        return this.encryptionType;
    }

    public void setEncryptionType(String encryptionType) {
        this.encryptionType = encryptionType;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    /**
     * Time of the last inspection, written according to the serialising mapper's date settings.
     */
    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
