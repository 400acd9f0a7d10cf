/*
 * Generic specification whose only filter is the host object id. Its single query function looks
 * up the "hostObjectId" key in the query map and passes that key's values to the inherited
 * handleOneKeyForInQuery, which may or may not yield a predicate.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.persistence.criteria.Predicate;

public class FwCompliancePoSpecification<T> extends AbstractSpecification<T> {

    /**
     * Matched against the query map keys exactly, including case.
     */
    private static final String HOST_OBJECT_ID = "hostObjectId";

    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>>> setupQueryFunctions() {
        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>>> queryFunctions = new ArrayList<>();
        queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>>) this::handleHostObjectId);
        return queryFunctions;
    }
    
    /**
     * Returns an empty list when the key is absent, so a request without a host filter adds no
     * predicate here. The result is also empty when handleOneKeyForInQuery returns an empty
     * Optional; otherwise it holds exactly one predicate.
     */
    private List<Predicate> handleHostObjectId(Map<String, List<Object>> queries,
        SpecQueryCriteriaContext<T> criteriaContext) {
        if (!queries.containsKey(HOST_OBJECT_ID)) {
            return Collections.emptyList();
        }

        List<Predicate> predicates = new ArrayList<>();
        handleOneKeyForInQuery(HOST_OBJECT_ID, queries.get(HOST_OBJECT_ID), criteriaContext)
            .ifPresent(predicates::add);

        return predicates;
    }
}
