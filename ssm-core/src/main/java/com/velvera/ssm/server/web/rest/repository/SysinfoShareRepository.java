/*
 * Stores share records with String ids; the inherited paging, sorting and Specification methods
 * are the only ways to query them.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoShare;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoShareRepository extends PagingAndSortingRepository<SysteminfoShare, String>, JpaSpecificationExecutor<SysteminfoShare> {

}
