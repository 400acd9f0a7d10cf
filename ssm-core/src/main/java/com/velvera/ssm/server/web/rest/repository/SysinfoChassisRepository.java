/*
 * Provides paged, sortable storage for SysteminfoChassis records with String keys.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoChassis;

import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoChassisRepository extends PagingAndSortingRepository<SysteminfoChassis, String> {
	
	/**
	 * A single-result lookup by hostObjectId: null when absent, an
	 * IncorrectResultSizeDataAccessException when two or more rows match.
	 */
	SysteminfoChassis findByHostObjectId(@Param("hostObjectId") Integer hostObjectId);
}
