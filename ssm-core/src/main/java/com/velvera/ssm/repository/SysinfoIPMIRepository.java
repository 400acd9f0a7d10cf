/*
 * Repository for IPMI system-info rows keyed by String, with a lookup that returns the single row
 * for a host object id.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoIpmi;

import java.util.List;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SysinfoIPMIRepository extends PagingAndSortingRepository<SysteminfoIpmi, String> {

    SysteminfoIpmi findByHostObjectId(@Param("hostObjectId") Integer hostObjectId);

    /**
     * This interface does not extend JpaSpecificationExecutor, so this is its only finder that
     * takes a specification.
     */
    List<SysteminfoIpmi> findAll(Specification<SysteminfoIpmi> spec);
}
