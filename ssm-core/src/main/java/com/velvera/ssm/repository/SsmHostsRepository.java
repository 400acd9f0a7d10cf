/*
 * Repository for host entities keyed by Integer, adding a derived lookup that returns the single
 * host with a given host object id.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SsmHosts;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SsmHostsRepository extends PagingAndSortingRepository<SsmHosts, Integer>, JpaSpecificationExecutor<SsmHosts> {
    SsmHosts findByHostObjectId(@Param("HostOID") Integer hostOID);
}
