/*
 * JPA entity holding the last firmware check time of a compliance plan. It is keyed directly by
 * the plan's id.
 */
package com.velvera.ssm.repository.fwmgt.po;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "fwmgt_complianceplan_status")
public class FwCompliancePlanStatusPo {
    // Use plan id as id
    @Id
    @Column(name = "plan_id")
    private int planId;

    @Column(name = "fw_last_check_time")
    private Date fwLastCheckTime;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public Date getFwLastCheckTime() {
        return fwLastCheckTime;
    }

    public void setFwLastCheckTime(Date fwLastCheckTime) {
        this.fwLastCheckTime = fwLastCheckTime;
    }
}
