/*
 * Stores serial port records under String keys; lookups use only the inherited paging and
 * Specification queries.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoSerialport;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoSerialPortRepository extends PagingAndSortingRepository<SysteminfoSerialport, String>, JpaSpecificationExecutor<SysteminfoSerialport> {

}
