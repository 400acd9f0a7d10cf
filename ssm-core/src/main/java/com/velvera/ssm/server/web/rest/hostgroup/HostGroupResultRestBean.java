/*
 * Carries the outcome of a host group operation as a JSON object with keys HostGroupObjectId,
 * Location and Message, filled through the setters and written by Jackson.
 */
package com.velvera.ssm.server.web.rest.hostgroup;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of host group result, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class HostGroupResultRestBean {
    /**
     * A primitive int, so it is never null: an unset id is written as 0, while a null Location or
     * Message is left out under the JsonMapper.
     */
    @JsonProperty("HostGroupObjectId")
    private int hostGroupObjectId;

    @JsonProperty("Location")
    private String location;

    @JsonProperty("Message")
    private String message;

    public int getHostGroupObjectId() {
        return hostGroupObjectId;
    }

    public void setHostGroupObjectId(int hostGroupObjectId) {
        this.hostGroupObjectId = hostGroupObjectId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
