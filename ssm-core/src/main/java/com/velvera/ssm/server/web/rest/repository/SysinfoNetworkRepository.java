/*
 * Holds network adapter rows keyed by String, queried by Specification or page by page for a
 * single host.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoNetwork;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoNetworkRepository extends PagingAndSortingRepository<SysteminfoNetwork, String>, JpaSpecificationExecutor<SysteminfoNetwork> {

    /**
     * The Page holds the slice chosen by the pageable plus the total number of matches for the
     * host, found by a separate count query.
     */
    Page<SysteminfoNetwork> findByHostObjectId(@Param ("hostObjectId") Integer objectId, Pageable pageable);
}
