/*
 * Spring Data repository for physical-drive system-info rows keyed by a string id, offering only
 * the inherited paging, sorting and specification queries.
 */
package com.velvera.ssm.repository.sysinfo;

import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicaldrive;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoStoragePdRepository extends PagingAndSortingRepository<SysteminfoPhysicaldrive, String>, JpaSpecificationExecutor<SysteminfoPhysicaldrive> {

}
