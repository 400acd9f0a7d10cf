/*
 * Domain-level storage contract for firmware compliance plans and their status records: plans are
 * found by one id, several ids, a paged QueryRequest or related host group object ids, then saved
 * or deleted by integer plan id, with status rows deleted separately.
 */
package com.velvera.ssm.repository.fwmgt;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlanStatus;
import com.velvera.ssm.interactor.host.QueryRequest;

import java.util.List;

import org.springframework.data.domain.Page;

public interface FwCompliancePlanRepository {
    FwCompliancePlan findById(String planId);

    List<FwCompliancePlan> findByIds(List<String> planIds);

    Page<FwCompliancePlan> findAll(QueryRequest request);

    FwCompliancePlan save(FwCompliancePlan fwCompliancePlan);

    FwCompliancePlanStatus save(FwCompliancePlanStatus fwCompliancePlanStatus);

    List<FwCompliancePlanStatus> save(List<FwCompliancePlanStatus> fwCompliancePlanStatuses);

    void delete(Integer planId);

    void deleteStatusByPlanId(Integer planId);

    List<FwCompliancePlan> findByRelatedHostGroupOIds(List<Integer> hostGroupOids);
}
