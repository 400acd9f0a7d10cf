/*
 * Stores video controller records keyed by String, with Specification queries and a lookup of one
 * controller per host.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoVideocontroller;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoVideoControllerRepository extends PagingAndSortingRepository<SysteminfoVideocontroller, String>, JpaSpecificationExecutor<SysteminfoVideocontroller> {

    /**
     * This method has a single-entity return type, so a host with two controllers makes it throw,
     * and a host with none yields null.
     */
    SysteminfoVideocontroller findByHostObjectId(@Param ("hostObjectId") Integer objectId);
}
