/*
 * Paged and specification reads of ActionLogTargetViewPo rows, keyed by Integer.
 */
package com.velvera.ssm.repository.actionlog;

import com.velvera.ssm.repository.actionlog.po.ActionLogTargetViewPo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface ActionLogTargetViewPoRepository
        extends PagingAndSortingRepository<ActionLogTargetViewPo, Integer>,
        JpaSpecificationExecutor<ActionLogTargetViewPo> {

    /**
     * Derived query that returns every row whose targetType equals the given code, with no paging.
     */
    List<ActionLogTargetViewPo> findByTargetType(Integer targetType);

}
