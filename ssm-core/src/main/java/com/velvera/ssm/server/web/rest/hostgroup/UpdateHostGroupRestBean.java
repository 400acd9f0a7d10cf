/*
 * Holds the body of a host group update request, which Jackson fills from JSON with keys
 * Description and HostGroupName; under the JsonMapper, unknown keys are ignored rather than
 * failing the read.
 */
package com.velvera.ssm.server.web.rest.hostgroup;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: update host group, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class UpdateHostGroupRestBean {
    @JsonProperty("Description")
    private String description;

    /**
     * Stays null when the request omits the key, since Jackson then never calls the setter.
     */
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
