package com.velvera.ssm.server.web.rest.power;


import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class PowerCommandRestBean {
    @JsonProperty("Message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
