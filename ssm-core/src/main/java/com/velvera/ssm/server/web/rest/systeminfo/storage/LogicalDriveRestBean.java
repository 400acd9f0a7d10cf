/*
 * Describes one logical drive for REST output, mapping each field to a capitalized JSON key
 * through @JsonProperty. Setters fill it, and Jackson reads it through the getters. Space and
 * percentage figures are plain strings that the bean neither computes nor cross-checks. As with
 * the sibling beans, @JsonFilter("fieldsFilter") requires a matching FilterProvider on the mapper
 * before any instance can be written.
 */
package com.velvera.ssm.server.web.rest.systeminfo.storage;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of logical drive, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class LogicalDriveRestBean {
    @JsonProperty("Drive")
    private String drive;

    @JsonProperty("VolumeName")
    private String volumeName;

    @JsonProperty("FileSystem")
    private String fileSystem;

    /**
     * Type is a plain String, and no enum limits its values.
     */
    @JsonProperty("Type")
    private String type;

    @JsonProperty("LastCheck")
    private Date lastCheck;

    /**
     * Capacity, FreeSpace and UsedSpace are independent strings. The bean does not derive
     * UsedSpace from the other two or check that they add up, so whoever fills it must keep them
     * consistent.
     */
    @JsonProperty("Capacity")
    private String capacity;

    @JsonProperty("FreeSpace")
    private String freeSpace;

    @JsonProperty("UsedSpace")
    private String usedSpace;

    /**
     * FreePercentage and UsedPercentage are also independent text. They are not computed from the
     * sizes and are not required to sum to 100.
     */
    @JsonProperty("FreePercentage")
    private String freePercentage;

    @JsonProperty("UsedPercentage")
    private String usedPercentage;

    public String getDrive() {
        return drive;
    }

    public void setDrive(String drive) {
        this.drive = drive;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(String freeSpace) {
        this.freeSpace = freeSpace;
    }

    public String getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(String usedSpace) {
        this.usedSpace = usedSpace;
    }

    public String getFreePercentage() {
        return freePercentage;
    }

    public void setFreePercentage(String freePercentage) {
        this.freePercentage = freePercentage;
    }

    public String getUsedPercentage() {
        return usedPercentage;
    }

    public void setUsedPercentage(String usedPercentage) {
        this.usedPercentage = usedPercentage;
    }
}
