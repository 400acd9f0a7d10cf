/*
 * Carries the fields for updating one firmware compliance plan, filled through setters before the
 * use case reads them. Plan name, description, update schedule and its enabled flag come back
 * wrapped in Optional, so a null field reads as empty, while the host and host-group lists are
 * handed back exactly as stored, with no wrapping or copy.
 */
package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.usecase.Input;

import java.util.List;
import java.util.Optional;

/**
 * The UpdateFwCompliancePlanInput class represents the input data for updating a firmware compliance plan.
 * It implements the Input interface to adhere to use case patterns.
 */
public class UpdateFwCompliancePlanInput implements Input
{
    /**
     * Primitive, so it reads as 0 until setInstanceId is called, and getInstanceId boxes it, so
     * that getter never returns null.
     */
    private int instanceId;
    private String planId;
    private String planName;
    private String description;
    private List<Integer> hostIds;
    private List<Integer> hostGroupIds;

    /**
     * Left null when no schedule is given, in which case getUpdateSchedule returns
     * Optional.empty().
     */
    private ScheduledSetting updateSchedule;
    /**
     * Boxed rather than primitive so that "not given" (null, read as an empty Optional) stays
     * distinct from an explicit false.
     */
    private Boolean updateScheduleEnabled;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public Optional<String> getPlanName() {
        return Optional.ofNullable(planName);
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, which may be null, so changes made through the returned list
     * change this input too.
     */
    public List<Integer> getHostIds() {
        return hostIds;
    }

    public void setHostIds(List<Integer> hostIds) {
        this.hostIds = hostIds;
    }

    public List<Integer> getHostGroupIds() {
        return hostGroupIds;
    }

    public void setHostGroupIds(List<Integer> hostGroupIds) {
        this.hostGroupIds = hostGroupIds;
    }

    public Optional<ScheduledSetting> getUpdateSchedule() {
        return Optional.ofNullable(updateSchedule);
    }

    public void setUpdateSchedule(ScheduledSetting updateSchedule) {
        this.updateSchedule = updateSchedule;
    }

    public Optional<Boolean> isUpdateScheduleEnabled() {
        return Optional.ofNullable(updateScheduleEnabled);
    }

    public void setUpdateScheduleEnabled(Boolean updateScheduleEnabled) {
        this.updateScheduleEnabled = updateScheduleEnabled;
    }

}
