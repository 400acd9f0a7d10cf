/*
 * Holds service entries keyed by String; callers select them by page, by sort order, or by a
 * Specification predicate.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoService;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoServiceRepository extends PagingAndSortingRepository<SysteminfoService, String>, JpaSpecificationExecutor<SysteminfoService> {

}
