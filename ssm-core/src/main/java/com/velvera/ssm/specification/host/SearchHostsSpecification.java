/*
 * Registers the inherited handleInQuery as the only query function this class contributes, for
 * host searches whose entity type is fixed to HostSysinfoSummary rather than left generic as in
 * the other host specifications.
 */
package com.velvera.ssm.specification.host;

import com.velvera.ssm.dao.persistent.po.HostSysinfoSummary;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.persistence.criteria.Predicate;

public class SearchHostsSpecification extends AbstractSpecification<HostSysinfoSummary> {
    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<HostSysinfoSummary>, List<Predicate>>> setupQueryFunctions() {
        // A new list is built on each call, so adding a handler here changes only this
        // specification.
        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<HostSysinfoSummary>, List<Predicate>>> queryFunctions = new ArrayList<>();
        queryFunctions.add(this::handleInQuery);
        return queryFunctions;
    }
}
