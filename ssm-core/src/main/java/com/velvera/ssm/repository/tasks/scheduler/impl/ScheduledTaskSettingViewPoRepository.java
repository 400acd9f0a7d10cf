/*
 * Spring Data repository for ScheduledTaskSettingViewPo rows keyed by Integer; findAll pages this
 * view with specifications built from query requests.
 */
package com.velvera.ssm.repository.tasks.scheduler.impl;

import com.velvera.ssm.repository.tasks.scheduler.po.ScheduledTaskSettingViewPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface ScheduledTaskSettingViewPoRepository extends
    PagingAndSortingRepository<ScheduledTaskSettingViewPo, Integer>,
    JpaSpecificationExecutor<ScheduledTaskSettingViewPo> {
}
