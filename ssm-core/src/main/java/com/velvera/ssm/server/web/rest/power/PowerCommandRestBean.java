package com.velvera.ssm.server.web.rest.power;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of power command, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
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
