/*
 * Maps the same member-group link table as FwCompliancePlanMemberGroupsPo but without the plan
 * reference. A load therefore fetches just the row's two ids and never the eagerly loaded plan.
 */
package com.velvera.ssm.repository.fwmgt.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "fwmgt_complianceplan_membergroups")
public class FwCompliancePlanMemberGroupsPo4View {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "plan_hostgroup_id")
    private int planHostGroupId;

    /**
     * Column names must stay in step with the full mapping of this table.
     */
    @Column(name = "hostgroup_object_id")
    private int hostGroupObjectId;

    public int getPlanHostGroupId() {
        return planHostGroupId;
    }

    public void setPlanHostGroupId(int planHostGroupId) {
        this.planHostGroupId = planHostGroupId;
    }

    public int getHostGroupObjectId() {
        return hostGroupObjectId;
    }

    public void setHostGroupObjectId(int hostGroupObjectId) {
        this.hostGroupObjectId = hostGroupObjectId;
    }
}
