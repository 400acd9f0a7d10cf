/*
 * Stores CD-ROM drive records under String ids, queried through the inherited paging, sorting and
 * Specification methods.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoCdrom;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoStorageCDRomsRepository extends PagingAndSortingRepository<SysteminfoCdrom, String>, JpaSpecificationExecutor<SysteminfoCdrom> {

}
