/*
 * Carries pointing-device fields as a plain mutable bean. Setters fill it, and Jackson reads it
 * through the getters and writes each value under the capitalized key from its field's
 * @JsonProperty. Every field is a reference type, so any field left unset comes out as null. The
 * class-level filter id "fieldsFilter" must be registered in the mapper's FilterProvider, and that
 * filter is where callers can choose which keys are written.
 */
package com.velvera.ssm.server.web.rest.systeminfo.pointingdevice;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of pointing device, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class PointingDeviceRestBean {
    @JsonProperty("Name")
    private String name;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    /**
     * Under default mapper settings Jackson writes a Date as epoch milliseconds, and as formatted
     * text only if the mapper is configured that way. The setter stores the Date reference it is
     * given and does not copy it.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    @JsonProperty("InfSection")
    private String infSection;

    @JsonProperty("InfFileName")
    private String infFileName;

    @JsonProperty("HardwareType")
    private String hardwareType;

    @JsonProperty("Description")
    private String description;

    /**
     * The getter and the annotated field share the internal property name, so Jackson merges them
     * and emits only "Name", with no second lowercase "name" key.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getInfSection() {
        return infSection;
    }

    public void setInfSection(String infSection) {
        this.infSection = infSection;
    }

    public String getInfFileName() {
        return infFileName;
    }

    public void setInfFileName(String infFileName) {
        this.infFileName = infFileName;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
