/*
 * Spring Data repository for TargetResourceViewPo rows keyed by Integer, with paging, sorting,
 * specification queries and a paged lookup by setting.
 */
package com.velvera.ssm.repository.tasks.scheduler.impl;

import com.velvera.ssm.repository.tasks.scheduler.po.TargetResourceViewPo;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface TargetResourceViewPoRepository extends
    PagingAndSortingRepository<TargetResourceViewPo, Integer>,
    JpaSpecificationExecutor<TargetResourceViewPo> {

    /**
     * Derived query that pages the target resource view rows whose taskSettingId equals the
     * argument.
     */
    Page<TargetResourceViewPo> findByTaskSettingId(@Param("taskSettingId") Integer taskSettingId, Pageable pageable);
}
