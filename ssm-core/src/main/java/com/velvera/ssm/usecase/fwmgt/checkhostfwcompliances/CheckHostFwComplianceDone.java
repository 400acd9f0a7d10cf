/*
 * Event payload describing one finished compliance run: results per plan, the plans that failed
 * with their exceptions, the requesting task infos and the check type. The map getters return
 * fresh Guava immutable copies on each call, so subscribers cannot change the maps; the task info
 * list is handed out as given.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.PlanTaskInfo;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CheckHostFwComplianceDone {
    private final Map<FwCompliancePlan, List<FwCompliance>> fwComplianceOfPlan;
    private final Map<FwCompliancePlan, Exception> mapErrorPlans;
    private final List<PlanTaskInfo> planTaskInfoList;
    private final CheckHostFwCompliancesInput.CheckType checkType;

    public CheckHostFwComplianceDone(Map<FwCompliancePlan, List<FwCompliance>> fwComplianceOfPlan,
                                     Map<FwCompliancePlan, Exception> mapErrorPlans,
                                     List<PlanTaskInfo> planTaskInfoList,
                                     CheckHostFwCompliancesInput.CheckType checkType) {
        this.fwComplianceOfPlan = fwComplianceOfPlan;
        this.mapErrorPlans = mapErrorPlans;
        this.planTaskInfoList = planTaskInfoList;
        this.checkType = checkType;
    }

    public Map<FwCompliancePlan, List<FwCompliance>> getFwComplianceOfPlans() {
        // ImmutableMap.copyOf throws NullPointerException if any key or value is null.
        return ImmutableMap.copyOf(fwComplianceOfPlan);
    }

    public List<FwCompliancePlan> getPlans() {
        // Holds only plans that have results; failed plans are reached through getErrorPlans.
        return ImmutableList.copyOf(fwComplianceOfPlan.keySet());
    }

    public Map<FwCompliancePlan, Exception> getErrorPlans() {
       return ImmutableMap.copyOf(mapErrorPlans);
    }

    public List<PlanTaskInfo> getPlanTaskInfoList() {
        return planTaskInfoList;
    }

    public CheckHostFwCompliancesInput.CheckType getCheckType() {
        return checkType;
    }

    /**
     * Scans the plans in key order and takes the first whose string id parses to planID, for
     * example id "7" for planID 7. It returns an immutable copy of that plan's results, or an
     * empty list when none matches. Integer.parseInt throws NumberFormatException on a non-numeric
     * id met before a match.
     */
    public List<FwCompliance> getFwCompliances(int planID) {
        Optional<FwCompliancePlan> optFwCompliancePlan = getPlans().stream()
                .filter(plan -> Integer.parseInt(plan.getId()) == planID)
                .findFirst();
        return optFwCompliancePlan.isPresent() ?
                ImmutableList.copyOf(fwComplianceOfPlan.get(optFwCompliancePlan.get())) :
                Collections.emptyList();
    }
}
