/*
 * Link record pairing one compliance record id with one plan id; its own boxed id stays null until
 * set, while both link ids default to 0.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

public class FwComplianceOfPlanRelation {
    private Integer id;
    private int fwComplianceId;
    private int planId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getFwComplianceId() {
        return fwComplianceId;
    }

    public void setFwComplianceId(int fwComplianceId) {
        this.fwComplianceId = fwComplianceId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
