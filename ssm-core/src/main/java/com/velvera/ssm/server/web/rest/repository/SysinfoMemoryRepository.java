/*
 * Stores SysteminfoPhysicalmemory rows keyed by String, with Specification filters and a paged
 * per-host lookup.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicalmemory;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoMemoryRepository extends PagingAndSortingRepository<SysteminfoPhysicalmemory, String>, JpaSpecificationExecutor<SysteminfoPhysicalmemory> {

    /**
     * A host may own many rows; with 10 matches and a page size of 4, Spring Data returns 3 pages,
     * the last holding 2.
     */
    Page<SysteminfoPhysicalmemory> findByHostObjectId(@Param ("hostObjectId") Integer objectId, Pageable pageable);
}
