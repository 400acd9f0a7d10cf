package com.velvera.ssm.server.web.rest.reminder;


import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class CreateReminderRestResutBean {
    @JsonProperty("ReminderId")
    private String reminderId;

    @JsonProperty("Location")
    private String location;

    public String getReminderId() {
        return reminderId;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
