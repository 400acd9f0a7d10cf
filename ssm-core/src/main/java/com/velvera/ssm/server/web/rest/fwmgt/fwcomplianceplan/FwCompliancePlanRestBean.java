/*
 * Holds the JSON shape of one firmware compliance plan as sent back to clients, with Jackson
 * mapping each field to a capitalized property name. GetFwComplianceByPlanIDPresenter fills it
 * from a domain plan, and GetFwCompliancePlanPresenter wraps a list of them in a page. The nested
 * UpdateSchedule is left null when the plan has no scheduled setting.
 */
package com.velvera.ssm.server.web.rest.fwmgt.fwcomplianceplan;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.server.web.rest.tasks.scheduler.ScheduledSettingRestBean;

import java.util.Date;
import java.util.List;

/**
 * Serializing this bean needs a FilterProvider that registers "fieldsFilter" on the ObjectMapper;
 * without one, Jackson fails when it reaches this class instead of writing all fields.
 */
@JsonFilter("fieldsFilter")
public class FwCompliancePlanRestBean {
    @JsonProperty("PlanID")
    private String planId;

    @JsonProperty("PlanName")
    private String planName;

    @JsonProperty("Description")
    private String description;

    /**
     * Numeric host ids; HostGroups below holds group ids the same way, and both go out as JSON
     * null when the plan supplies none.
     */
    @JsonProperty("Hosts")
    private List<Integer> hostIds;

    @JsonProperty("HostGroups")
    private List<Integer> hostGroupIds;

    @JsonProperty("LastCheck")
    private Date lastCheck;

    @JsonProperty("UpdateScheduleEnabled")
    private Boolean updateScheduleEnabled;

    /**
     * Omitted from the JSON entirely when null, unlike the other fields, which serialize as
     * explicit nulls.
     */
    @JsonProperty("UpdateSchedule")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private ScheduledSettingRestBean updateSchedule;

    public FwCompliancePlanRestBean() {}

    public String getPlanId() {
        return this.planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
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

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    /**
     * Returns the wrapper type, so a caller can get null rather than false if the flag was never
     * set.
     */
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
