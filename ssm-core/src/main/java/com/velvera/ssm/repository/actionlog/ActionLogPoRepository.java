/*
 * Spring Data repository for ActionLogPo rows keyed by Integer. It adds paging, specification
 * queries and two maintenance operations.
 */
package com.velvera.ssm.repository.actionlog;

import com.velvera.ssm.repository.actionlog.po.ActionLogPo;

import java.util.Date;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface ActionLogPoRepository
        extends PagingAndSortingRepository<ActionLogPo, Integer>, JpaSpecificationExecutor<ActionLogPo> {

    /**
     * Deletes only rows strictly older than createTime. As a modifying query it needs an active
     * transaction.
     */
    @Modifying
    @Query("delete from ActionLogPo where createTime < :createTime")
    void deleteBeforeCreateTime(@Param("createTime") Date createTime);

    /**
     * PostgreSQL rejects REINDEX CONCURRENTLY inside a transaction block.
     */
    @Modifying
    @Query(value = "reindex table concurrently action_logs", nativeQuery = true)
    void reindexConcurrently();

}
