/*
 * Carries the result of creating a reminder as JSON with keys ReminderId and Location. Both are
 * strings, so under the JsonMapper either one is left out when null.
 */
package com.velvera.ssm.server.web.rest.reminder;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of create reminder, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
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
