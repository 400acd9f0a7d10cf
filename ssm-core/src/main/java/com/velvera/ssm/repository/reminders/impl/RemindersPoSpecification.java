/*
 * Supplies the reminder filter to the shared specification base class, which gathers predicates
 * from the functions registered here. The one registered function keeps rows whose target role
 * equals a requested role, or whose target user column matches the requested user value.
 */
package com.velvera.ssm.repository.reminders.impl;

import com.velvera.ssm.repository.reminders.po.ReminderPo;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

public class RemindersPoSpecification extends AbstractSpecification<ReminderPo>
{
    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ReminderPo>, List<Predicate>>> setupQueryFunctions()
    {
        List<BiFunction<Map<String, List<Object>>,
                SpecQueryCriteriaContext<ReminderPo>,
                List<Predicate>>> queryFunctions =
                new ArrayList<BiFunction<Map<String, List<Object>>,
                        SpecQueryCriteriaContext<ReminderPo>,
                        List<Predicate>>>();

        // This is the only query function, so every reminder query passes through the role-or-user
        // filter.
        queryFunctions.add(this::handleRoleAndUserQuery);

        return queryFunctions;
    }

    /**
     * Builds one combined predicate from the "targetRole" and "targetUser" query entries.
     */
    private List<Predicate> handleRoleAndUserQuery(
            Map<String, List<Object>> queries,
            SpecQueryCriteriaContext<ReminderPo> criteriaContext)
    {
        List<Predicate> predicates = new ArrayList<>();
        CriteriaBuilder cb = criteriaContext.getCriteriaBuilder();
        Predicate rolePredicate = handleMultipleValueEqualQuery("targetRole",
                queries.get("targetRole"), criteriaContext);
        // The user predicates need the root path of the targetUser attribute, resolved here with
        // no join.
        Path<?> path = getQueryPath(criteriaContext.getRoot(), null, "targetUser");
        // Requires a "targetUser" entry holding at least one value; only the first value is used.
        List<Predicate> userPredicates = handleOneCombinationColumnQuery(
                queries.get("targetUser").get(0), path, cb);

        // The role predicate joins the user predicates so that all of them are combined together
        // below.
        userPredicates.add(rolePredicate);

        // OR-ing makes a reminder match when either its user or its role matches, rather than
        // requiring both.
        predicates.add(cb.or(userPredicates.toArray(new Predicate[] {})));

        return predicates;
    }

}
