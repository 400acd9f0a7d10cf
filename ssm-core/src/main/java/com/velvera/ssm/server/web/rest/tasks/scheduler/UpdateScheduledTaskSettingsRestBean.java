/*
 * Receives the fields a client may change on a scheduled-task setting, each bound to a capitalized
 * JSON key through @JsonProperty. It leaves out SettingID, Author and TypeID, which
 * ScheduledTaskSettingsRestBean has. The @JsonFilter only matters when an instance is serialized.
 */
package com.velvera.ssm.server.web.rest.tasks.scheduler;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: update scheduled task settings, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class UpdateScheduledTaskSettingsRestBean {
    /**
     * Primitive boolean, so a body that omits "Enabled" leaves it false, which cannot be told
     * apart from an explicit false. The other fields are objects and stay null when absent.
     */
    @JsonProperty("Enabled")
    private boolean enabled;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Schedule")
    private ScheduledSettingRestBean schedule;

    @JsonProperty("Params")
    private Map<String, Object> params;

    @JsonProperty("TargetIDs")
    private List<String> targetIDs;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ScheduledSettingRestBean getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduledSettingRestBean schedule) {
        this.schedule = schedule;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public List<String> getTargetIDs() {
        return targetIDs;
    }

    public void setTargetIDs(List<String> targetIDs) {
        this.targetIDs = targetIDs;
    }
}
