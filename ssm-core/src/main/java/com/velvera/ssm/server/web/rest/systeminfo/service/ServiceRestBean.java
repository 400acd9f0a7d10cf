/*
 * Holds service details for REST output, with each field written under the capitalized key from
 * its @JsonProperty. Because of @JsonFilter("fieldsFilter"), the mapper needs a FilterProvider
 * registering that id before it can serialize an instance.
 */
package com.velvera.ssm.server.web.rest.systeminfo.service;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of service, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ServiceRestBean {
    @JsonProperty("Name")
    private String name;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("PathName")
    private String pathName;

    /**
     * Kept as a String rather than a boolean, so the JSON shows it quoted, for example "true"
     * instead of true, and any text is accepted.
     */
    @JsonProperty("Started")
    private String started;

    @JsonProperty("LastCheck")
    private Date lastCheck;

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

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
