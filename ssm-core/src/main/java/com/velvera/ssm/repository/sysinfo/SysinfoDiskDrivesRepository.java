/*
 * Spring Data repository for disk-drive system-info rows keyed by a string id, with paging,
 * specification queries and a paged lookup of one host's drives.
 */
package com.velvera.ssm.repository.sysinfo;

import com.velvera.ssm.dao.persistent.po.SysteminfoDiskdrive;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoDiskDrivesRepository extends PagingAndSortingRepository<SysteminfoDiskdrive, String>, JpaSpecificationExecutor<SysteminfoDiskdrive> {
    /**
     * Derived query on hostObjectId; the pageable sets the page size and sort order.
     */
    Page<SysteminfoDiskdrive> findByHostObjectId(@Param("hostObjectId") Integer hostObjectId, Pageable pageable);
}
