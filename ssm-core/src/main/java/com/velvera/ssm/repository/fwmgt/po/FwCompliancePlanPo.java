/*
 * JPA entity for a compliance plan, holding its name, description, instance id, an update schedule
 * string with an enable flag, and three child sets of host and host-group links. Each child set is
 * the inverse side of that child's plan reference, cascades every operation and removes orphans.
 * Saving or deleting a plan therefore saves or deletes its links, and a link taken out of a set is
 * deleted. All three sets load eagerly with the plan, and children should be attached through the
 * add methods so both sides agree.
 */
package com.velvera.ssm.repository.fwmgt.po;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "fwmgt_complianceplan")
public class FwCompliancePlanPo {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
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
     * Boxed, so a null column reads back as null rather than false, and isUpdateScheduleEnabled
     * can return null.
     */
    @Column(name = "update_schedule_enabled")
    private Boolean updateScheduleEnabled;

    /**
     * Initialised empty so a new plan's getters never return null. None of the shown child classes
     * override equals, so the set dedupes by object identity: adding the same instance twice keeps
     * one entry, but two instances with equal ids both stay.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "fwCompliancePlanPo", orphanRemoval = true, fetch = FetchType.EAGER)
    private Set<FwCompliancePlanHostsPo> hosts = new HashSet<>();
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "fwCompliancePlanPo", orphanRemoval = true, fetch = FetchType.EAGER)
    private Set<FwCompliancePlanMemberGroupsPo> memberGroups = new HashSet<>();
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "fwCompliancePlanPo", orphanRemoval = true, fetch = FetchType.EAGER)
    private Set<FwCompliancePlanRelatedGroupsPo> relatedGroups = new HashSet<>();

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

    //Group Member
    public Set<FwCompliancePlanMemberGroupsPo> getMemberGroups() {
        return memberGroups;
    }

    /**
     * Sets the child's plan reference as well as adding it to the set. Adding to the set alone
     * would persist the link with no plan_id, because the child owns the join column.
     */
    public void addMemberGroup(FwCompliancePlanMemberGroupsPo memberGroup) {
        memberGroups.add(memberGroup);
        memberGroup.setFwCompliancePlanPo(this);
    }

    //Related Groups
    public Set<FwCompliancePlanRelatedGroupsPo> getRelatedGroups() {
        return relatedGroups;
    }

    public void addRelatedGroup(FwCompliancePlanRelatedGroupsPo relatedGroup) {
        relatedGroups.add(relatedGroup);
        relatedGroup.setFwCompliancePlanPo(this);
    }

    //Hosts
    public Set<FwCompliancePlanHostsPo> getHosts() {
        return hosts;
    }

    public void addHost(FwCompliancePlanHostsPo host) {
        hosts.add(host);
        host.setFwCompliancePlanPo(this);
    }

    //Update Schedule
    public String getUpdateSchedule() {
        return updateSchedule;
    }

    public void setUpdateSchedule(String updateSchedule) {
        this.updateSchedule = updateSchedule;
    }

    /**
     * Returns the boxed flag unchanged, so callers that unbox it must handle null.
     */
    public Boolean isUpdateScheduleEnabled() {
        return updateScheduleEnabled;
    }

    public void setUpdateScheduleEnabled(Boolean updateScheduleEnabled) {
        this.updateScheduleEnabled = updateScheduleEnabled;
    }
}
