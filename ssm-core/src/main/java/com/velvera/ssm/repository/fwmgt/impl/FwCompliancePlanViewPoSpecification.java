/*
 * Supplies the query functions that the inherited AbstractSpecification machinery runs when
 * building criteria for FwCompliancePlanViewPo queries. Nothing here is specific to this view: it
 * registers the inherited handleLikeQuery and handleEqualQuery handlers.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanViewPo;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.persistence.criteria.Predicate;

public class FwCompliancePlanViewPoSpecification extends AbstractSpecification<FwCompliancePlanViewPo> {

    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwCompliancePlanViewPo>, List<Predicate>>> setupQueryFunctions() {
        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwCompliancePlanViewPo>, List<Predicate>>> queryFunctions = new ArrayList<>();
        // Each handler gets the query map and the criteria context and returns its own predicates.
        // Handlers are registered in list order, so the like handler comes before the equal
        // handler.
        queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwCompliancePlanViewPo>, List<Predicate>>) this::handleLikeQuery);
        queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwCompliancePlanViewPo>, List<Predicate>>) this::handleEqualQuery);
        return queryFunctions;
    }
}
