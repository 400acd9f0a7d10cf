/*
 * Spring Data repository for system-info element rows keyed by integer id, with specification
 * queries and a single-row lookup by host.
 */
package com.velvera.ssm.repository.sysinfo;

import com.velvera.ssm.dao.persistent.po.HostFeatures;
import com.velvera.ssm.dao.persistent.po.SysinfoElement;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoElementRepository extends PagingAndSortingRepository<SysinfoElement, Integer>, JpaSpecificationExecutor<SysinfoElement> {
    /**
     * Returns null when the host has no row, and fails when more than one row matches.
     */
    SysinfoElement findByHostObjectId(@Param("hostObjectId") Integer hostObjectId);
}
