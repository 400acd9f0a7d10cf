/*
 * Spring Data repository for ScheduledTaskSettingPo entities keyed by Integer, with paging,
 * sorting and specification queries.
 */
package com.velvera.ssm.repository.tasks.scheduler.impl;

import com.velvera.ssm.repository.tasks.scheduler.po.ScheduledTaskSettingPo;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface ScheduledTaskSettingPoRepository extends
    PagingAndSortingRepository<ScheduledTaskSettingPo, Integer>,
    JpaSpecificationExecutor<ScheduledTaskSettingPo> {

    /**
     * The entity graph loads each setting's targetResources in the same query as the page, so
     * later reads of the targets do not need a separate fetch.
     */
    @EntityGraph(attributePaths = "targetResources")
    @Override
    Page<ScheduledTaskSettingPo> findAll(Specification<ScheduledTaskSettingPo> spec, Pageable pageable);
}
