/*
 * Maps the related-group link table like FwCompliancePlanRelatedGroupsPo but without the plan
 * reference. Loading a row reads only its two ids, not the eager plan graph.
 */
package com.velvera.ssm.repository.fwmgt.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "fwmgt_complianceplan_relatedgroups")
public class FwCompliancePlanRelatedGroupsPo4View {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "plan_hostgroup_id")
    private int planHostGroupId;

    /**
     * Column names must match the full mapping, since both classes share one table.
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
