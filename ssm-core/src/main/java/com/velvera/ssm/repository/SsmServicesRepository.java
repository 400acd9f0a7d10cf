/*
 * Repository for service entities keyed by Integer, with a derived lookup that returns the single
 * service matching a given service object id.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SsmServices;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SsmServicesRepository extends PagingAndSortingRepository<SsmServices, Integer>, JpaSpecificationExecutor<SsmServices> {

    SsmServices findByServiceObjectId(@Param("ServiceOID")Integer hostOID);
}
