package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoCmmSwitch;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * Repository for CMM switch system-info rows keyed by String, using only the inherited paging,
 * sorting and specification queries.
 */
public interface SysinfoCmmSwitchRepository extends PagingAndSortingRepository<SysteminfoCmmSwitch, String>, JpaSpecificationExecutor<SysteminfoCmmSwitch> {

}
