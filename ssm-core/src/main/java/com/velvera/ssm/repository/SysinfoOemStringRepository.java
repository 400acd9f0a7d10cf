/*
 * Repository for OEM string system-info rows keyed by String, with a derived lookup that returns
 * the single row for a host object id.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoOemstring;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoOemStringRepository extends PagingAndSortingRepository<SysteminfoOemstring, String>, JpaSpecificationExecutor<SysteminfoOemstring> {

    SysteminfoOemstring findByHostObjectId(@Param("hostObjectId")Integer hostObjectId);
}
