/*
 * Paged, sortable and specification-driven reads of ActionLogViewPo rows keyed by Integer, with no
 * extra query methods.
 */
package com.velvera.ssm.repository.actionlog;

import com.velvera.ssm.repository.actionlog.po.ActionLogViewPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface ActionLogViewPoRepository
        extends PagingAndSortingRepository<ActionLogViewPo, Integer>, JpaSpecificationExecutor<ActionLogViewPo> {

}
