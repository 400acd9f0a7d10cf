/*
 * Mutable serializable bean with a private field, getter and setter for each of seven properties.
 * Nothing is validated or copied, so every value, null included, is stored and returned as given.
 */
package com.velvera.ssm.web.task.management;

import java.io.Serializable;
import java.util.Map;

/**
 * What the scheduled-task pages show and edit of one scheduled task setting.
 */
public class ScheduledTaskViewModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String typeId;

    private String command;

    /**
     * Nested serializable schedule. It is null until setSchedule is called, and it is serialized
     * together with this object.
     */
    private ScheduledViewModel schedule;

    private String settingId;

    /**
     * A Boolean rather than a boolean, so a new instance holds null, which callers must tell apart
     * from false.
     */
    private Boolean enabled;

    private String name;

    /**
     * The map is held by reference: the setter keeps the caller's map and the getter returns that
     * same map, so a change made through either side shows in both. For Java serialization of this
     * object, every key and value must also be Serializable.
     */
    private Map<Object, Object> params;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public ScheduledViewModel getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduledViewModel schedule) {
        this.schedule = schedule;
    }

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<Object, Object> getParams() {
        return params;
    }

    public void setParams(Map<Object, Object> params) {
        this.params = params;
    }
}
