/*
 * Carries the caller's values for creating a scheduled task setting as plain fields with getters
 * and setters. The create interactor reads them: it rejects a missing name, type ID or enabled
 * flag, copies the values into a new ScheduledTaskSetting, and runs a duplicate-name lookup unless
 * the flag below is turned off. The target IDs are exposed as getTargets and setTargets.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

/**
 * This class represents the request model for the Use Case create.
 */
public class CreateScheduledTaskSettingInput implements Input {
    private String name;
    private String typeId;
    private ScheduledSetting scheduledSetting;
    private String params;
    /**
     * Boxed so that an unset value stays null; the interactor rejects null as a missing Enabled
     * argument rather than treating it as false.
     */
    private Boolean isEnabled;
    private List<String> targetIds;
    /**
     * Defaults to true, so the duplicate-name query runs unless a caller explicitly sets false.
     */
    private boolean isCheckDuplicateName = true;

    /*
     * Getters and Setters
     */
    public List<String> getTargets() {
        return targetIds;
    }

    public void setTargets(List<String> targetIds) {
        this.targetIds = targetIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public ScheduledSetting getScheduledSetting() {
        return scheduledSetting;
    }

    public void setScheduledSetting(ScheduledSetting scheduledSetting) {
        this.scheduledSetting = scheduledSetting;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isCheckDuplicateName() {
        return isCheckDuplicateName;
    }

    public void setIsCheckDuplicateName(boolean isCheckDuplicateName) {
        this.isCheckDuplicateName = isCheckDuplicateName;
    }
}
