package com.velvera.ssm.server.web.rest.host;


import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class HostDiscoveryRestBean {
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
