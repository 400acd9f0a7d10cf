/*
 * Spring Data repository for FwComplianceSummaryPo rows keyed by Integer: paged specification
 * queries plus two derived queries that list every summary for one plan id or for one host object
 * id.
 */
package com.velvera.ssm.repository.fwmgt;

import com.velvera.ssm.repository.fwmgt.po.FwComplianceSummaryPo;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface FwComplianceViewRepository extends PagingAndSortingRepository<FwComplianceSummaryPo, Integer>,
    JpaSpecificationExecutor<FwComplianceSummaryPo> {
    @Override
    Page<FwComplianceSummaryPo> findAll(Specification<FwComplianceSummaryPo> spec, Pageable pageable);

    List<FwComplianceSummaryPo> findByPlanId(Integer planId);

    List<FwComplianceSummaryPo> findByHostOid(Integer hostOId);
}
