/*
 * Spring Data repository for FwCompliancePlanPo rows keyed by Integer;
 * FwCompliancePlanRepositoryImpl writes plans and deletes them by id through it.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface FwCompliancePlanPoRepository extends PagingAndSortingRepository<FwCompliancePlanPo, Integer>,
    JpaSpecificationExecutor<FwCompliancePlanPo> {
}
