/*
 * Holds process rows with String ids, readable in pages, in sorted order, or filtered by a JPA
 * Specification.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoProcess;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoProcessRepository extends PagingAndSortingRepository<SysteminfoProcess, String>, JpaSpecificationExecutor<SysteminfoProcess> {

}
