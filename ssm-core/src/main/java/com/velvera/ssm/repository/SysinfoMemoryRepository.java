/*
 * Repository for physical memory rows keyed by String, with paging, sorting, specification queries
 * and a paged lookup by host.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicalmemory;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoMemoryRepository extends PagingAndSortingRepository<SysteminfoPhysicalmemory, String>, JpaSpecificationExecutor<SysteminfoPhysicalmemory> {

    /**
     * Returns one page of a host's memory entries, with the Pageable setting the page number, size
     * and sort.
     */
    Page<SysteminfoPhysicalmemory> findByHostObjectId(@Param("hostObjectId")Integer hostObjectId, Pageable pageRequest);
}
