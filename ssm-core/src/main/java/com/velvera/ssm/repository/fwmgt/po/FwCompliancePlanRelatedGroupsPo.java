/*
 * JPA entity for one row of the plan-to-related-group link table, tying a host group object id to
 * a compliance plan. It uses the same id and column names as the member-group link but a different
 * table. The plan's relatedGroups set is mapped by this class's plan reference, so this side
 * writes plan_id.
 */
package com.velvera.ssm.repository.fwmgt.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "fwmgt_complianceplan_relatedgroups")
public class FwCompliancePlanRelatedGroupsPo {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "plan_hostgroup_id")
    private int planHostGroupId;

    @Column(name = "hostgroup_object_id")
    private int hostGroupObjectId;

    /**
     * Eager, so each loaded row brings its plan. FwCompliancePlanPo.addRelatedGroup sets it, and a
     * null here stores the row without a plan_id.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "plan_id")
    private FwCompliancePlanPo fwCompliancePlanPo;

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

    public FwCompliancePlanPo getFwCompliancePlanPo() {
        return fwCompliancePlanPo;
    }

    public void setFwCompliancePlanPo(FwCompliancePlanPo fwCompliancePlanPo) {
        this.fwCompliancePlanPo = fwCompliancePlanPo;
    }
}
