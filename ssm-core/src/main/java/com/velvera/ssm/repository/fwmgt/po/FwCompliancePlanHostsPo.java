/*
 * JPA entity for one row of the plan-to-host link table, tying a host object id to a compliance
 * plan. The plan's hosts set is mapped by this class's plan reference, so this side writes plan_id
 * and the plan's cascade and orphan removal decide when these rows are saved or deleted.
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
@Table(name = "fwmgt_complianceplan_hosts")
public class FwCompliancePlanHostsPo {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "plan_host_id")
    private int planHostId;

    @Column(name = "host_object_id")
    private int hostObjectId;

    /**
     * Loaded eagerly together with the row. FwCompliancePlanPo.addHost sets it, and if it is left
     * null the row is stored with no plan_id.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "plan_id")
    private FwCompliancePlanPo fwCompliancePlanPo;

    public int getPlanHostId() {
        return planHostId;
    }

    public void setPlanHostId(int planHostId) {
        this.planHostId = planHostId;
    }

    public int getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(int hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public FwCompliancePlanPo getFwCompliancePlanPo() {
        return fwCompliancePlanPo;
    }

    public void setFwCompliancePlanPo(FwCompliancePlanPo fwCompliancePlanPo) {
        this.fwCompliancePlanPo = fwCompliancePlanPo;
    }
}
