/*
 * Names a resource and its current version as two strings under "Name" and "CurrentVersion",
 * written through the "fieldsFilter" Jackson filter. The version is kept as text, and nothing here
 * orders or compares versions.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of resource, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ResourceRestBean {
    @JsonProperty("Name")
    private String name;

    @JsonProperty("CurrentVersion")
    private String currentVersion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
}
