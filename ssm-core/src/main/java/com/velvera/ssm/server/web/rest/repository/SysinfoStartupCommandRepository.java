/*
 * Holds startup command rows keyed by String; there is no per-host method, so narrowing by host
 * needs a Specification or a page scan.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoStartupcommand;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoStartupCommandRepository extends PagingAndSortingRepository<SysteminfoStartupcommand, String>, JpaSpecificationExecutor<SysteminfoStartupcommand> {

}
