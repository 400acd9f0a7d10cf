/*
 * Maps one row of fwmgt_compliance_of_plan_relation. The plan and the compliance are held as bare
 * ids rather than entity references, so nothing else is loaded with the row.
 */
package com.velvera.ssm.repository.fwmgt.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Links one firmware compliance to the compliance plan it was checked for.
 */
@Entity
@Table(name = "fwmgt_compliance_of_plan_relation")
public class FwComplianceOfPlanRelationPo {

    /**
     * The field id maps to the column relation_id and stays null until the provider generates it
     * on persist.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "relation_id")
    private Integer id;

    /**
     * Primitive, so an unset id is written as 0 and a NULL column cannot be loaded into it; the
     * same holds for complianceId.
     */
    @Column(name = "plan_id")
    private int planId;

    @Column(name = "compliance_id")
    private int complianceId;

    public FwComplianceOfPlanRelationPo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getComplianceId() {
        return complianceId;
    }

    public void setComplianceId(int complianceId) {
        this.complianceId = complianceId;
    }
}
