/*
 * Stores time zone settings keyed by String, with Specification queries and a single-row host
 * lookup.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoTimezone;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoTimeZoneRepository extends PagingAndSortingRepository<SysteminfoTimezone, String>, JpaSpecificationExecutor<SysteminfoTimezone> {

    /**
     * Returns null for a host without a time zone row and throws an exception if duplicate rows
     * exist.
     */
    SysteminfoTimezone findByHostObjectId(@Param ("hostObjectId") Integer objectId);
}
