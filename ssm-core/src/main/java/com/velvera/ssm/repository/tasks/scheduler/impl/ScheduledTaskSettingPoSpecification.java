/*
 * Query specification for ScheduledTaskSettingPo that gives AbstractSpecification only its generic
 * like and equal handlers, so the base class turns the query criteria into predicates without any
 * entity-specific filter.
 */
package com.velvera.ssm.repository.tasks.scheduler.impl;

import com.velvera.ssm.repository.tasks.scheduler.po.ScheduledTaskSettingPo;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.persistence.criteria.Predicate;

import lombok.val;

public class ScheduledTaskSettingPoSpecification extends AbstractSpecification<ScheduledTaskSettingPo> {
    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ScheduledTaskSettingPo>, List<Predicate>>> setupQueryFunctions() {
        val queryFunctions =
            new ArrayList<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ScheduledTaskSettingPo>, List<Predicate>>>();
        // The base class receives the handlers in the order of this list: like first, then equal.
        queryFunctions.add(this::handleLikeQuery);
        queryFunctions.add(this::handleEqualQuery);
        return queryFunctions;
    }
}
