/*
 * Holds the request data for a new compliance plan. Each optional field starts absent, and its
 * setter maps a null argument back to absent, so absent means "not supplied". Host and host-group
 * ids build up in insertion-ordered sets.
 */
package com.velvera.ssm.usecase.fwmgt.createcomplianceplan;

import com.google.common.base.Optional;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.usecase.Input;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Input for creating and scheduling a firmware compliance plan.
 */

public class CreateFwCompliancePlanInput implements Input {

    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int instanceId;

    /**
     * Guava Optional; it stays absent unless setPlanName receives a non-null value.
     */
    private Optional<String> planName = Optional.absent();
    private Optional<String> description = Optional.absent();
    /**
     * LinkedHashSet keeps first-insertion order and drops repeats.
     */
    private Set<Integer> hostIds = new LinkedHashSet<>();
    private Set<Integer> hostGroupIds = new LinkedHashSet<>();
    private Optional<ScheduledSetting> updateSchedule = Optional.absent();
    private Optional<Boolean> updateScheduleEnabled = Optional.absent();

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public Optional<String> getPlanName() {
        return planName;
    }

    /**
     * Passing null stores absent rather than a null reference.
     */
    public void setPlanName(String planName) {
        this.planName = Optional.fromNullable(planName);
    }

    public Optional<String> getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = Optional.fromNullable(description);
    }

    /**
     * Returns the live set, so changes made by a caller alter this input.
     */
    public Set<Integer> getHostIds() {
        return hostIds;
    }

    /**
     * Appends instead of replacing: [3,1,3] then [2] yields {3,1,2}. The list must be non-null.
     */
    public void setHostIds(List<Integer> hostIds) {
        this.hostIds.addAll(hostIds);
    }

    public Set<Integer> getHostGroupIds() {
        return hostGroupIds;
    }

    /**
     * Same appending rule as setHostIds.
     */
    public void setHostGroupIds(List<Integer> hostGroupIds) {
        this.hostGroupIds.addAll(hostGroupIds);
    }

    public Optional<ScheduledSetting> getUpdateSchedule() {
        return updateSchedule;
    }

    public void setUpdateSchedule(ScheduledSetting updateSchedule) {
        this.updateSchedule = Optional.fromNullable(updateSchedule);
    }

    /**
     * Three states: absent (not given), true or false.
     */
    public Optional<Boolean> isUpdateScheduleEnabled() {
        return updateScheduleEnabled;
    }

    public void setUpdateScheduleEnabled(Boolean updateScheduleEnabled) {
        this.updateScheduleEnabled = Optional.fromNullable(updateScheduleEnabled);
    }
}
