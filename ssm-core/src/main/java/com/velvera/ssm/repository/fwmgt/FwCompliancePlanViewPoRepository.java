/*
 * Read-side Spring Data repository over FwCompliancePlanViewPo, keyed by Integer, offering paged
 * specification queries, single lookup by id, and a JPQL query that finds every plan whose related
 * host groups include any of the given object ids.
 */
package com.velvera.ssm.repository.fwmgt;

import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanViewPo;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface FwCompliancePlanViewPoRepository extends PagingAndSortingRepository<FwCompliancePlanViewPo, Integer>,
        JpaSpecificationExecutor<FwCompliancePlanViewPo> {

    @Override
    Page<FwCompliancePlanViewPo> findAll(Specification<FwCompliancePlanViewPo> spec, Pageable pageable);

    @Override
    FwCompliancePlanViewPo findOne(Integer integer);

    /**
     * Each left join can repeat a plan once per host, member group or related group row, so
     * distinct keeps one result per plan; only the related-group join filters.
     */
    @Query("select distinct v from FwCompliancePlanViewPo v left join v.hosts h " +
        "left join v.memberGroups g left join v.relatedGroups r " +
        "where r.hostGroupObjectId in :hostgroup_object_ids")
    List<FwCompliancePlanViewPo> findAllByHostGroupObjectId(@Param("hostgroup_object_ids") List<Integer> hostgroup_object_ids);
}
