/*
 * Spring Data repository for FwCompliancePlanStatusPo rows keyed by Integer;
 * FwCompliancePlanRepositoryImpl saves statuses and deletes them by plan id through it.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanStatusPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface FwComplaincePlanStatusPoRepository extends PagingAndSortingRepository<FwCompliancePlanStatusPo, Integer>,
    JpaSpecificationExecutor<FwCompliancePlanStatusPo> {
}
