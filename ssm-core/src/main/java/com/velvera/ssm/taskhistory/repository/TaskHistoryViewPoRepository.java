/*
 * Spring Data repository for the task history view, used with criteria specifications for
 * filtered, paged listing.
 */
package com.velvera.ssm.taskhistory.repository;

import com.velvera.ssm.taskhistory.repository.po.TaskHistoryViewPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface TaskHistoryViewPoRepository
    extends PagingAndSortingRepository<TaskHistoryViewPo, Integer>, JpaSpecificationExecutor<TaskHistoryViewPo> {
   
    /**
     * Derived lookup by taskId, passed as text to match how save writes the long id.
     */
    TaskHistoryViewPo findByTaskId(@Param("taskId") String taskId);
}
