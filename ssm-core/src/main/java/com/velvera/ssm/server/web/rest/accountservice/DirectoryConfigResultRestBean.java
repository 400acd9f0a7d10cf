/*
 * Mutable bean pairing a name with a location, written under the capitalized JSON keys "Name" and
 * "Location" through the "fieldsFilter" filter; both stay null until set.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of directory config result, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class DirectoryConfigResultRestBean {
    @JsonProperty("Name")
    private String name;

    @JsonProperty("Location")
    private String location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
