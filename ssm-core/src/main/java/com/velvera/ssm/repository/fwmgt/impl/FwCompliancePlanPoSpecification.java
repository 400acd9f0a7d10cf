/*
 * Specification for FwCompliancePlanPo queries that plugs two criteria handlers from
 * AbstractSpecification into its query pipeline.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanPo;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.persistence.criteria.Predicate;

/**
 * The type Fw compliance plan po specification.
 */
public class FwCompliancePlanPoSpecification extends AbstractSpecification<FwCompliancePlanPo> {

    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwCompliancePlanPo>, List<Predicate>>> setupQueryFunctions() {
        // Handlers are added in order, like matching first and equality second; each takes the
        // query map and criteria context and returns its own list of predicates.
        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwCompliancePlanPo>, List<Predicate>>> queryFunctions = new ArrayList<>();
        queryFunctions.add(this::handleLikeQuery);
        queryFunctions.add(this::handleEqualQuery);
        return queryFunctions;
    }
}
