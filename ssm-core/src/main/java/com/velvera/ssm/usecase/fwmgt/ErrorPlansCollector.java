/*
 * Gathers failed plans together with the exception each one raised. The map is concurrent, so
 * several threads may record at once, and a later add for the same plan replaces the earlier
 * exception.
 */
package com.velvera.ssm.usecase.fwmgt;

import com.google.common.collect.ImmutableMap;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ErrorPlansCollector {
    
    private final Map<FwCompliancePlan, Exception> mapErrorPlans = new ConcurrentHashMap<>();

    public void addAnErrorPlan(FwCompliancePlan errorPlan, Exception ex) {

        mapErrorPlans.put(errorPlan, ex);
    }

    public Map<FwCompliancePlan, Exception> getErrorPlans() {

        // Returns an immutable copy, so later additions do not show up in a map that was already
        // handed out.
        return ImmutableMap.copyOf(mapErrorPlans);
    }
}
