/*
 * Stores port connector records under String keys; callers page, sort, or pass a Specification,
 * since no named query methods are declared here.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoPortconnector;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoPortConnectorRepository extends PagingAndSortingRepository<SysteminfoPortconnector, String>, JpaSpecificationExecutor<SysteminfoPortconnector> {

}
