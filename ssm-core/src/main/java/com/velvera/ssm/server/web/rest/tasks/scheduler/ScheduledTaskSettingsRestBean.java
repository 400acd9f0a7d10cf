/*
 * Describes one scheduled-task setting: its id, name, author, enabled flag, type, schedule,
 * targets and free-form parameters, each under a capitalized JSON key. The schedule is a nested
 * ScheduledSettingRestBean, so the JSON nests an object under "Schedule". Serializing it needs a
 * FilterProvider that defines "fieldsFilter".
 */
package com.velvera.ssm.server.web.rest.tasks.scheduler;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of scheduled task settings, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ScheduledTaskSettingsRestBean {
    @JsonProperty("SettingID")
    private String settingID;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Author")
    private String author;

    /**
     * Primitive boolean, so it defaults to false and is never null. Under Jackson defaults, a
     * missing key and an explicit JSON null both leave it false.
     */
    @JsonProperty("Enabled")
    private boolean enabled;

    @JsonProperty("TypeID")
    private String typeID;

    /**
     * Nested object under "Schedule". It stays null if the key is absent.
     */
    @JsonProperty("Schedule")
    private ScheduledSettingRestBean schedule;

    @JsonProperty("TargetIDs")
    private List<String> targetIDs;

    /**
     * Parameters of any shape. Values are written by their runtime type, and when read, Jackson
     * fills the map with its default container and number types.
     */
    @JsonProperty("Params")
    private Map<String, Object> params;

    public String getSettingID() {
        return settingID;
    }

    public void setSettingID(String settingID) {
        this.settingID = settingID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public ScheduledSettingRestBean getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduledSettingRestBean schedule) {
        this.schedule = schedule;
    }

    public List<String> getTargetIDs() {
        return targetIDs;
    }

    public void setTargetIDs(List<String> targetIDs) {
        this.targetIDs = targetIDs;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
