package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoGpu;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * Repository for GPU system-info rows keyed by String, using only the inherited paging, sorting
 * and specification queries.
 */
public interface SysinfoGpuRepository extends PagingAndSortingRepository<SysteminfoGpu, String>, JpaSpecificationExecutor<SysteminfoGpu> {

}
