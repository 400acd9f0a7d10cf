/*
 * REST view of firmware notification settings holding only the email notification flag, written
 * under the JSON name EmailNotificationEnabled.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Serialization goes through the Jackson property filter registered as fieldsFilter.
 */
@JsonFilter("fieldsFilter")
public class FwNotificationPropsRestBean {
    @JsonProperty("EmailNotificationEnabled")
    private Boolean emailNotificationEnabled;

    public Boolean getEmailNotificationEnabled() {
        return emailNotificationEnabled;
    }

    public void setEmailNotificationEnabled(Boolean emailNotificationEnabled) {
        this.emailNotificationEnabled = emailNotificationEnabled;
    }
}
