/*
 * Query specification over host detail view rows, built on AbstractSpecification. It registers
 * only the base class's IN-query handler, so the request's criteria map is turned into predicates
 * by that handler alone.
 */
package com.velvera.ssm.repository.host.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.persistence.criteria.Predicate;

public class HostSpecification extends AbstractSpecification<SsmViewHostdetail> {

    /**
     * Builds a new list on each call holding one function. To support another kind of criterion,
     * add its handler to this list.
     */
    @Override
	protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<SsmViewHostdetail>, List<Predicate>>> setupQueryFunctions() {
        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<SsmViewHostdetail>, List<Predicate>>> queryFunctions = new ArrayList<>();
        queryFunctions.add(this::handleInQuery);
        return queryFunctions;
    }
}
