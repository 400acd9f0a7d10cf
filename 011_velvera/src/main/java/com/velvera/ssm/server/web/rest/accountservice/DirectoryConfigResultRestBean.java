package com.velvera.ssm.server.web.rest.accountservice;


import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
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
