package com.velvera.ssm.server.web.rest.hostgroup;


import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class UpdateHostGroupRestBean {
    @JsonProperty("Description")
    private String description;

    @JsonProperty("HostGroupName")
    private String hostGroupName;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHostGroupName() {
        return hostGroupName;
    }

    public void setHostGroupName(String hostGroupName) {
        this.hostGroupName = hostGroupName;
    }
}
