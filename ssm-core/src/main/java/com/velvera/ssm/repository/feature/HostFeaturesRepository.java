/*
 * Spring Data repository for HostFeatures rows keyed by a String id, with paging, sorting,
 * specification queries and a lookup by host object id.
 */
package com.velvera.ssm.repository.feature;

import com.velvera.ssm.dao.persistent.po.HostFeatures;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface HostFeaturesRepository extends PagingAndSortingRepository<HostFeatures, String>,
        JpaSpecificationExecutor<HostFeatures> {

    @Override
    Page<HostFeatures> findAll(Specification<HostFeatures> spec, Pageable pageRequest);

    /**
     * Derived query on hostObjectId; with a single-entity return, no match yields null and several
     * matches raise an error.
     */
    HostFeatures findByHostObjectId(@Param("hostObjectId") Integer hostObjectId);
}
