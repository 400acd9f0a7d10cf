/*
 * Holds pointing device rows with String ids, reached through paging, sorting and JPA
 * Specification filters; with no host method declared, host filtering goes through a
 * Specification.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoPointingdevice;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoPointingDeviceRepository extends PagingAndSortingRepository<SysteminfoPointingdevice, String>, JpaSpecificationExecutor<SysteminfoPointingdevice> {

}
