/*
 * Maps the same table and columns as FwCompliancePlanHostsPo but leaves out the plan reference.
 * Loading a row through it reads only the two id columns, not the eagerly fetched plan and its
 * sets.
 */
package com.velvera.ssm.repository.fwmgt.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "fwmgt_complianceplan_hosts")
public class FwCompliancePlanHostsPo4View {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "plan_host_id")
    private int planHostId;

    /**
     * Column names here must match the full mapping, since both classes share one table.
     */
    @Column(name = "host_object_id")
    private int hostObjectId;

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


}
