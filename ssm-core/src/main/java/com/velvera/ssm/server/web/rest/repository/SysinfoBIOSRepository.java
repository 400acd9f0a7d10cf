/*
 * Stores SysteminfoBios records under String ids; Spring Data builds the implementation at runtime
 * from the method names.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoBios;

import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoBIOSRepository extends PagingAndSortingRepository<SysteminfoBios, String> {
	
	/**
	 * This query is derived from the method name; it returns null when no row matches and throws
	 * if several rows share the host.
	 */
	SysteminfoBios findByHostObjectId(@Param("hostObjectId") Integer hostObjectId);
}
