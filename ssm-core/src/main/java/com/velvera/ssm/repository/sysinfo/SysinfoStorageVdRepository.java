/*
 * Spring Data repository for virtual-drive system-info rows keyed by a string id, with
 * specification queries and a paged lookup per adapter.
 */
package com.velvera.ssm.repository.sysinfo;

import com.velvera.ssm.dao.persistent.po.SysteminfoVirtualdrive;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoStorageVdRepository extends PagingAndSortingRepository<SysteminfoVirtualdrive, String>, JpaSpecificationExecutor<SysteminfoVirtualdrive> {
    /**
     * Both ids must match, so this pages the virtual drives of one adapter on one host.
     */
    Page<SysteminfoVirtualdrive> findByHostObjectIdAndAdapterId(@Param("hostObjectId") Integer hostObjectId,
            @Param("adapterId") Integer adapterId, Pageable pageable);
}
