/*
 * Repository for processor system-info rows keyed by String, with paging, sorting, specification
 * queries and a paged lookup by host.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoProcessor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoProcessorRepository extends PagingAndSortingRepository<SysteminfoProcessor, String>, JpaSpecificationExecutor<SysteminfoProcessor> {

    /**
     * Returns one page of a host's processor entries, with the Pageable setting the page number,
     * size and sort.
     */
    Page<SysteminfoProcessor> findByHostObjectId(@Param("hostObjectId")Integer hostObjectId, Pageable pageRequest);
}
