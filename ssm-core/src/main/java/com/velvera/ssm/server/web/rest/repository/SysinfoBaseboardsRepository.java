/*
 * Stores SysteminfoBaseboard records with String ids and adds one lookup by host.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoBaseboard;

import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoBaseboardsRepository extends PagingAndSortingRepository<SysteminfoBaseboard, String> {

	/**
	 * Yields null for an unknown host and throws if more than one baseboard row matches the value.
	 */
	SysteminfoBaseboard findByHostObjectId(@Param("hostObjectId") Integer hostObjectId);
}
