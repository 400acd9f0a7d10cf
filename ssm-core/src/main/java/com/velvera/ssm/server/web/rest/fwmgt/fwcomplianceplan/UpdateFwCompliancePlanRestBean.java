/*
 * Carries the request body for changing a compliance plan, with the same JSON names as
 * FwCompliancePlanRestBean. It has no PlanID or LastCheck, so clients cannot set either through
 * this body.
 */
package com.velvera.ssm.server.web.rest.fwmgt.fwcomplianceplan;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.server.web.rest.tasks.scheduler.ScheduledSettingRestBean;

import java.util.List;

/**
 * Like the response bean, serializing this class needs "fieldsFilter" registered in the
 * ObjectMapper's FilterProvider.
 */
@JsonFilter("fieldsFilter")
public class UpdateFwCompliancePlanRestBean {

    @JsonProperty("PlanName")
    private String planName;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("Hosts")
    private List<Integer> hostIds;

    @JsonProperty("HostGroups")
    private List<Integer> hostGroupIds;

    /**
     * As a wrapper Boolean, this stays null when the request omits UpdateScheduleEnabled, so
     * callers can tell "not sent" apart from false.
     */
    @JsonProperty("UpdateScheduleEnabled")
    private Boolean updateScheduleEnabled;

    /**
     * Has no NON_NULL setting, so if this bean is ever serialized, a missing schedule is written
     * as an explicit null.
     */
    @JsonProperty("UpdateSchedule")
    private ScheduledSettingRestBean updateSchedule;

    public UpdateFwCompliancePlanRestBean() {

    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public Boolean isUpdateScheduleEnabled() {
        return updateScheduleEnabled;
    }

    public ScheduledSettingRestBean getUpdateSchedule() {
        return updateSchedule;
    }

    public void setUpdateScheduleEnabled(Boolean updateScheduleEnabled) {
        this.updateScheduleEnabled = updateScheduleEnabled;
    }

    public void setUpdateSchedule(ScheduledSettingRestBean updateSchedule) {
        this.updateSchedule = updateSchedule;
    }
}
