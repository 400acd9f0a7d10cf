/*
 * Stores SysteminfoOs records keyed by String and fetches the single one for a host.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoOs;

import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoOsRepository extends PagingAndSortingRepository<SysteminfoOs, String> {

    /**
     * Returns null when the host has no row; throws when several match.
     */
    SysteminfoOs findByHostObjectId(@Param ("hostObjectId") Integer objectId);
}
