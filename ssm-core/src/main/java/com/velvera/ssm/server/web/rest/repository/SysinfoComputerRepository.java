/*
 * Stores SysteminfoComputer rows by String id and finds the one tied to a host.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoComputer;

import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoComputerRepository extends PagingAndSortingRepository<SysteminfoComputer, String> {

    /**
     * The query comes from the method name, so the Java parameter name does not affect it; null
     * when nothing matches.
     */
    SysteminfoComputer findByHostObjectId(@Param ("hostObjectId") Integer objectId);
}
