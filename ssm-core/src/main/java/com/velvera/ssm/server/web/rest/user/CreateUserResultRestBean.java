/*
 * Pairs a user id with a location string, both held as text under the capitalized keys "UserId"
 * and "Location"; serializing it needs a FilterProvider defining "fieldsFilter".
 */
package com.velvera.ssm.server.web.rest.user;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: create user result, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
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
