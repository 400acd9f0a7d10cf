/*
 * Holds printer details as a mutable bean that Jackson serializes through its getters, renaming
 * each field to the capitalized key in its @JsonProperty. Setters fill it and getters return the
 * stored values unchanged. Because of @JsonFilter("fieldsFilter"), serializing it needs a
 * FilterProvider that knows that id, and that filter decides which of the seven keys actually
 * appear.
 */
package com.velvera.ssm.server.web.rest.systeminfo.printer;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of printer, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class PrinterRestBean {
    @JsonProperty("LastCheck")
    private Date lastCheck;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Description")
    private String description;

    /**
     * Location, like every other field here, is free text passed through without validation, so
     * empty strings and nulls go straight into the JSON.
     */
    @JsonProperty("Location")
    private String location;

    @JsonProperty("DriverName")
    private String driverName;

    @JsonProperty("PrintJobDataType")
    private String printJobDataType;

    @JsonProperty("PrintProcessor")
    private String printProcessor;

    /**
     * Returns the same Date instance that was set, so a change made through this reference also
     * changes what is later serialized.
     */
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPrintJobDataType() {
        return printJobDataType;
    }

    public void setPrintJobDataType(String printJobDataType) {
        this.printJobDataType = printJobDataType;
    }

    public String getPrintProcessor() {
        return printProcessor;
    }

    public void setPrintProcessor(String printProcessor) {
        this.printProcessor = printProcessor;
    }
}
