/*
 * Serializable pair that links a plan id to the time of its last check; both fields start null and
 * are plain stored values.
 */
package com.velvera.ssm.domain.fwmgt;

import java.io.Serializable;
import java.util.Date;

public class FwCompliancePlanStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String planId;

    private Date lastCheckTime;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public Date getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(Date lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }
}
