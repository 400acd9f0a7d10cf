package com.velvera.ssm.web.task.management;


import java.io.Serializable;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class ScheduledTaskViewModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String typeId;

    private String command;

    private ScheduledViewModel schedule;

    private String settingId;

    private boolean enabled;

    private String name;

    private String params;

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

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
