/*
 * Maps one row of fwmgt_complianceplan_view with field access and attaches three child sets, each
 * read from its own table by matching plan_id. All three sets are eager, so they are filled as the
 * plan is loaded. The schedule flag is a Boolean that may be null, and isUpdateScheduleEnabled
 * reduces it to a plain true or false.
 */
package com.velvera.ssm.repository.fwmgt.po;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Read-only view row of one firmware compliance plan with its last check time; the managed hosts,
 * member groups and related groups are loaded from their tables by plan id.
 */
@Entity
@Table(name = "fwmgt_complianceplan_view")
public class FwCompliancePlanViewPo {

    /**
     * Primary key of the view and also the value the three child sets are joined on; it is
     * primitive, so it reads 0 on an object not loaded from a row.
     */
    @Id
    @Column(name = "plan_id")
    private int planId;

    @Column(name = "plan_name")
    private String planName;

    @Column(name = "plan_description")
    private String planDescription;

    @Column(name = "instance_id")
    private int instanceId;

    @Column(name = "update_schedule")
    private String updateSchedule;

    /**
     * Boxed, so a NULL column loads as null; getUpdateScheduleEnabled returns that raw value,
     * while isUpdateScheduleEnabled maps it to true or false.
     */
    @Column(name = "update_schedule_enabled")
    private Boolean updateScheduleEnabled;

    @Column(name = "fw_last_check_time")
    private Date fwLastCheckTime;

    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "plan_id")
    private Set<FwCompliancePlanHostsPo4View> hosts = new HashSet<>();

    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "plan_id")
    private Set<FwCompliancePlanMemberGroupsPo4View> memberGroups = new HashSet<>();

    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "plan_id")
    private Set<FwCompliancePlanRelatedGroupsPo4View> relatedGroups = new HashSet<>();

    /**
     * Reads the flag without risk of null: TRUE gives true, while FALSE and null both give false.
     */
    public boolean isUpdateScheduleEnabled() {
        return Boolean.TRUE.equals(updateScheduleEnabled);
    }

    public Set<FwCompliancePlanHostsPo4View> getHosts() {
        return hosts;
    }

    public void setHosts(Set<FwCompliancePlanHostsPo4View> hosts) {
        this.hosts = hosts;
    }

    public Set<FwCompliancePlanMemberGroupsPo4View> getMemberGroups() {
        return memberGroups;
    }

    public void setMemberGroups(Set<FwCompliancePlanMemberGroupsPo4View> memberGroups) {
        this.memberGroups = memberGroups;
    }

    public Set<FwCompliancePlanRelatedGroupsPo4View> getRelatedGroups() {
        return relatedGroups;
    }

    public void setRelatedGroups(Set<FwCompliancePlanRelatedGroupsPo4View> relatedGroups) {
        this.relatedGroups = relatedGroups;
    }

    /**
     * JPA needs this no-argument constructor to build instances.
     */
    public FwCompliancePlanViewPo() {
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public String getUpdateSchedule() {
        return updateSchedule;
    }

    public void setUpdateSchedule(String updateSchedule) {
        this.updateSchedule = updateSchedule;
    }

    public Boolean getUpdateScheduleEnabled() {
        return updateScheduleEnabled;
    }

    public void setUpdateScheduleEnabled(Boolean updateScheduleEnabled) {
        this.updateScheduleEnabled = updateScheduleEnabled;
    }

    public Date getFwLastCheckTime() {
        return fwLastCheckTime;
    }

    public void setFwLastCheckTime(Date fwLastCheckTime) {
        this.fwLastCheckTime = fwLastCheckTime;
    }
}
