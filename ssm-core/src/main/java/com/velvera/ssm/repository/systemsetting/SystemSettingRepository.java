/*
 * Spring Data repository for SystemSettingPo rows keyed by Integer, with paging, sorting and
 * specification queries plus a lookup by category.
 */
package com.velvera.ssm.repository.systemsetting;

import com.velvera.ssm.repository.systemsetting.po.SystemSettingPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface SystemSettingRepository extends
    PagingAndSortingRepository<SystemSettingPo, Integer>,
    JpaSpecificationExecutor<SystemSettingPo> {

    /**
     * Derived query on the category property; because it returns one entity, more than one
     * matching row makes the call fail instead of picking one.
     */
    SystemSettingPo findByCategory(@Param("Category") String category);
}
