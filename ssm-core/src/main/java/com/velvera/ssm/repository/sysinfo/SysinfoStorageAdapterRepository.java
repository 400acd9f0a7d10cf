/*
 * Spring Data repository for storage-adapter system-info rows keyed by a string id, with paging,
 * specification queries and lookups by host.
 */
package com.velvera.ssm.repository.sysinfo;

import com.velvera.ssm.dao.persistent.po.SysteminfoAdapter;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoStorageAdapterRepository extends PagingAndSortingRepository<SysteminfoAdapter, String>, JpaSpecificationExecutor<SysteminfoAdapter> {
    /**
     * Pages all of one host's adapters.
     */
    Page<SysteminfoAdapter> findByHostObjectId(@Param("hostObjectId") Integer hostObjectId, Pageable pageable);
    /**
     * Both ids must match, which picks one adapter on one host; returns null when none matches.
     */
    SysteminfoAdapter findByHostObjectIdAndAdapterId(@Param("hostObjectId") Integer hostObjectId, @Param("adapterId") Integer adapterId);
}
