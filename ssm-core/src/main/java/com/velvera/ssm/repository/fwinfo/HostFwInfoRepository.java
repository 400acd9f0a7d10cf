/*
 * Spring Data repository for HostFwInfoPo rows keyed by Integer, giving paging, sorting and
 * specification queries; findAll is redeclared to take a Specification and a Pageable and return
 * one page of matches.
 */
package com.velvera.ssm.repository.fwinfo;

import com.velvera.ssm.dao.persistent.po.HostFwInfoPo;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface HostFwInfoRepository extends PagingAndSortingRepository<HostFwInfoPo, Integer>,
    JpaSpecificationExecutor<HostFwInfoPo> {

    @Override
    Page<HostFwInfoPo> findAll(Specification<HostFwInfoPo> spec, Pageable pageRequest);
}
