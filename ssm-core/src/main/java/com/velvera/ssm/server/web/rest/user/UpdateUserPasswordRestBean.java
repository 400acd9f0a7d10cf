package com.velvera.ssm.server.web.rest.user;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: update user password, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class UpdateUserPasswordRestBean {
    @JsonProperty("Password")
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
