/*
 * Spring Data repository for task history to target resource relation rows, with paging, sorting
 * and criteria-specification queries.
 */
package com.velvera.ssm.taskhistory.repository;

import com.velvera.ssm.taskhistory.repository.po.TaskHistoryTargetResourceRelationPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface TaskHistoryTargetResourceRelationPoRepository
    extends PagingAndSortingRepository<TaskHistoryTargetResourceRelationPo, Integer>, JpaSpecificationExecutor<TaskHistoryTargetResourceRelationPo>{ }
