package com.velvera.ssm.server.web.rest.user;


import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class CreateUserResultRestBean {
    @JsonProperty("UserId")
    private String userId;

    @JsonProperty("Location")
    private String location;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
