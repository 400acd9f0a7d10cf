/*
 * Spring Data repository for FwComplianceOfPlanRelationPo rows keyed by Integer, with inherited
 * paging, sorting and specification queries and no methods of its own.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.velvera.ssm.repository.fwmgt.po.FwComplianceOfPlanRelationPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface FwComplianceOfPlanRelationPoRepository extends PagingAndSortingRepository<FwComplianceOfPlanRelationPo, Integer>,
    JpaSpecificationExecutor<FwComplianceOfPlanRelationPo> {
}
