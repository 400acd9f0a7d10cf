/*
 * Spring Data repository for stored task history rows, with paging, criteria specifications, bulk
 * deletion by start time and a native reindex of the task_history table.
 */
package com.velvera.ssm.taskhistory.repository;

import com.velvera.ssm.taskhistory.repository.po.TaskHistoryPo;

import java.util.Date;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface TaskHistoryPoRepository extends PagingAndSortingRepository<TaskHistoryPo, Integer>, JpaSpecificationExecutor<TaskHistoryPo> {
    /**
     * Derived delete removing every row whose startTime is strictly earlier than baseTime; it runs
     * inside a transaction.
     */
    @Transactional
    void deleteByStartTimeBefore(Date baseTime);

    @Modifying
    @Query(value="reindex table concurrently task_history", nativeQuery=true)
    void reindexConcurrently();
}
