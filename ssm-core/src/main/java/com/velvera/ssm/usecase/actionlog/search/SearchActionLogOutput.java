package com.velvera.ssm.usecase.actionlog.search;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.repository.actionlog.po.ActionLogViewPo;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Output interface for search action log use case.
 */
public interface SearchActionLogOutput extends Output {

    /**
     * set action log.
     * @param actionLogViewPos list of action log view po
     */
    void setActionLogViewPo(List<ActionLogViewPo> actionLogViewPos);

    /**
     * set page request object.
     * @param pageable Pageable
     */
    void setPageable(Pageable pageable);
}
