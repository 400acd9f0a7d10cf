/*
 * Holds power supply rows with String ids, searchable by Specification or fetched one at a time
 * per host.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoPowersupply;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoPowerSuppliesRepository extends PagingAndSortingRepository<SysteminfoPowersupply, String>, JpaSpecificationExecutor<SysteminfoPowersupply> {

    /**
     * Expects at most one power supply per host: a second matching row makes the call throw rather
     * than pick one, and no match gives null.
     */
    SysteminfoPowersupply findByHostObjectId(@Param ("hostObjectId") Integer objectId);
}
