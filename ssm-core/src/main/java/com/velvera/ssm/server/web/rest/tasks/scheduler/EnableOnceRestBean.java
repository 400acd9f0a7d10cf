package com.velvera.ssm.server.web.rest.tasks.scheduler;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of enable once, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class EnableOnceRestBean {
    @JsonProperty("Timestamp")
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
