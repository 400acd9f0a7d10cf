/*
 * Spring Data repository for PackDescViewPo rows, with paging, sorting and specification queries
 * inherited and no methods of its own.
 */
package com.velvera.ssm.repository.fwmgt;

import com.velvera.ssm.repository.fwmgt.po.PackDescViewPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface PackDescViewRepository extends PagingAndSortingRepository<PackDescViewPo, PackDescViewPo>,
    JpaSpecificationExecutor<PackDescViewPo> {
}
