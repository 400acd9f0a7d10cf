/*
 * Spring Data repository for logical-disk system-info rows keyed by a string id, offering only the
 * inherited paging, sorting and specification queries.
 */
package com.velvera.ssm.repository.sysinfo;

import com.velvera.ssm.dao.persistent.po.SysteminfoLogicaldisk;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysteminfoStorageLogicalDrivesRepository extends PagingAndSortingRepository<SysteminfoLogicaldisk, String>, JpaSpecificationExecutor<SysteminfoLogicaldisk> {

}
