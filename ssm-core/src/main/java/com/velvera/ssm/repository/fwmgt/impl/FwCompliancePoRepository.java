/*
 * Spring Data repository for FwCompliancePo rows keyed by Integer, with paging, sorting and
 * specification queries. The specification-based findAll is redeclared only so the
 * "fwCompliancePo" entity graph is applied to every page it loads.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.velvera.ssm.repository.fwmgt.po.FwCompliancePo;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface FwCompliancePoRepository extends
    PagingAndSortingRepository<FwCompliancePo, Integer>, JpaSpecificationExecutor<FwCompliancePo> {

    @Override
    @EntityGraph("fwCompliancePo")
    Page<FwCompliancePo> findAll(Specification<FwCompliancePo> spec, Pageable req);

}
