/*
 * Registers the inherited handleInQuery as the only query function, so HostFeatureSpecification
 * adds no property-specific handling of its own for whatever entity type T it is bound to.
 */
package com.velvera.ssm.specification.host;

import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.persistence.criteria.Predicate;

public class HostFeatureSpecification<T> extends AbstractSpecification<T> {

    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>>> setupQueryFunctions() {
        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>>> queryFunctions = new ArrayList<>();
        // A new list is built on each call, so adding a handler here changes only this
        // specification.
        queryFunctions.add(this::handleInQuery);
        return queryFunctions;
    }
}
