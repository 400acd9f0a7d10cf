/*
 * Carries a setting id and a location to JSON. NON_NULL drops any field that is unset, and the
 * "fieldsFilter" filter id means a matching filter must be registered when the bean is written.
 */
package com.velvera.ssm.server.web.rest.tasks.scheduler;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonFilter("fieldsFilter")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ScheduledTaskSettingResultRestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The setting id is kept as a String, which matches the string ids used by the settings REST
     * beans.
     */
    @JsonProperty(value = "SettingID")
    private String settingID;
    @JsonProperty(value = "Location")
    private String location;

    public String getSettingID() {
        return settingID;
    }

    public void setSettingID(String settingID) {
        this.settingID = settingID;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
