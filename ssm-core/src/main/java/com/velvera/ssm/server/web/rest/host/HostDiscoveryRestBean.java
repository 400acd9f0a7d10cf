/*
 * Reports the result of discovering one host: its object ID, name, address and a message, under
 * capitalized JSON keys and written through the "fieldsFilter" Jackson filter.
 */
package com.velvera.ssm.server.web.rest.host;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of host discovery, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class HostDiscoveryRestBean {
    /**
     * Primitive int, so a result with no host object still writes 0 instead of null, and callers
     * cannot tell "none" from ID 0 by this field alone.
     */
    @JsonProperty("HostObjectId")
    private int hostObjectId;

    @JsonProperty("HostName")
    private String hostName;

    @JsonProperty("Address")
    private String address;

    @JsonProperty("Message")
    private String message;

    public int getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(int hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
