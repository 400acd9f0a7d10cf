/*
 * Turns a map of named filter values into JPA predicates over ActionLogViewPo. setupQueryFunctions
 * registers six handlers, and each one reads only its own keys from the map. The handlers build
 * conditions from the root and builder of the shared criteria context. A handler whose keys are
 * absent returns an empty list, so it adds no condition. Category and event type pass their whole
 * value list to handleOneKeyForInQuery, while time range, user and user type read only the first
 * value of each list.
 */
package com.velvera.ssm.repository.actionlog;

import com.velvera.ssm.repository.actionlog.po.ActionLogViewPo;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionLogViewPoSpecification extends AbstractSpecification<ActionLogViewPo> {

    private static Logger logger = LoggerFactory.getLogger(ActionLogViewPoSpecification.class);

    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ActionLogViewPo>, List<Predicate>>> setupQueryFunctions() {

        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ActionLogViewPo>, List<Predicate>>> queryFunctions = new ArrayList<>();

        queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ActionLogViewPo>, List<Predicate>>) this::handleTimeRangeQuery);

        queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ActionLogViewPo>, List<Predicate>>) this::handleCategoryQuery);

        queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ActionLogViewPo>, List<Predicate>>) this::handleEventTypeQuery);

        queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ActionLogViewPo>, List<Predicate>>) this::handleUserQuery);

        queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ActionLogViewPo>, List<Predicate>>) this::handleTargetQuery);

        queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ActionLogViewPo>, List<Predicate>>) this::handleUserTypeQuery);

        return queryFunctions;
    }

    /**
     * Adds a condition only when both startDate and endDate are present, so a lone bound is
     * ignored. Each value must be a Date in a non-empty list, or the cast or get(0) throws.
     */
    private List<Predicate> handleTimeRangeQuery(Map<String, List<Object>> queries,
            SpecQueryCriteriaContext<ActionLogViewPo> criteriaContext) {

        if (queries.containsKey("startDate") && queries.containsKey("endDate")) {
            Date startDate = (Date) queries.get("startDate").get(0);
            Date endDate = (Date) queries.get("endDate").get(0);

            Root<ActionLogViewPo> root = criteriaContext.getRoot();
            CriteriaBuilder cb = criteriaContext.getCriteriaBuilder();
            // between is inclusive at both ends, so a row whose createTime equals startDate or
            // endDate exactly still matches.
            return Arrays.asList(cb.between(root.get("createTime"), startDate, endDate));
        }
        return Collections.emptyList();
    }

    /**
     * The whole category list goes to the in-query helper, so several categories can be asked for
     * at once. An empty Optional from the helper leaves the result empty.
     */
    private List<Predicate> handleCategoryQuery(Map<String, List<Object>> queries,
            SpecQueryCriteriaContext<ActionLogViewPo> criteriaContext) {

        if (!queries.containsKey("category")) {
            return Collections.emptyList();
        }

        List<Predicate> predicates = new ArrayList<>();

        handleOneKeyForInQuery("category", queries.get("category"), criteriaContext)
                .ifPresent(predicates::add);

        return predicates;
    }

    /**
     * Follows the same pattern as the category handler, but on eventType.
     */
    private List<Predicate> handleEventTypeQuery(Map<String, List<Object>> queries,
            SpecQueryCriteriaContext<ActionLogViewPo> criteriaContext) {

        if (!queries.containsKey("eventType")) {
            return Collections.emptyList();
        }

        List<Predicate> predicates = new ArrayList<>();

        handleOneKeyForInQuery("eventType", queries.get("eventType"), criteriaContext)
                .ifPresent(predicates::add);

        return predicates;
    }

    /**
     * userLike and userEqual both filter the username column and may both be present, which gives
     * two predicates in the result.
     */
    private List<Predicate> handleUserQuery(Map<String, List<Object>> queries,
            SpecQueryCriteriaContext<ActionLogViewPo> criteriaContext) {

        if (!queries.containsKey("userLike") && !queries.containsKey("userEqual")) {
            return Collections.emptyList();
        }

        List<Predicate> predicates = new ArrayList<>();

        if (queries.containsKey("userLike")) {
            handleOneKeyForLikeQuery("username", queries.get("userLike").get(0), criteriaContext)
                    .ifPresent(predicates::add);
        }

        if (queries.containsKey("userEqual")) {
            handleOneKeyForEqualQuery("username", queries.get("userEqual").get(0), criteriaContext)
                    .ifPresent(predicates::add);
        }

        return predicates;
    }

    private List<Predicate> handleTargetQuery(Map<String, List<Object>> queries,
                                              SpecQueryCriteriaContext<ActionLogViewPo> criteriaContext) {

        if (!queries.containsKey("target")) {
            return Collections.emptyList();
        }

        // String.valueOf turns each value into its text form, so the number 42 is matched as "42".
        List<String> targets = queries.get("target").stream()
                .map(String::valueOf)
                .collect(Collectors.toList());

        logger.debug("handleTargetQuery: {}", targets);

        CriteriaBuilder cb = criteriaContext.getCriteriaBuilder();
        List<Predicate> condictions = new ArrayList<>();
        // For targets ["db","web"] the loop builds four like predicates, two per target, so a row
        // matches if either name matches either target.
        for (String target : targets) {
            // a target matches on either the recorded name or the latest name
            handleOneKeyForLikeQuery("targetName", target, criteriaContext).ifPresent(condictions::add);
            handleOneKeyForLikeQuery("latestTargetName", target, criteriaContext).ifPresent(condictions::add);
        }
        // All collected predicates are joined with OR into a single predicate. In JPA an OR of
        // zero predicates is false, so an empty target list matches no rows.
        return Arrays.asList(cb.or(condictions.toArray(new Predicate[0])));
    }

    /**
     * Equality on userType using only the first value; an empty list under the key makes get(0)
     * throw.
     */
    private List<Predicate> handleUserTypeQuery(Map<String, List<Object>> queries,
            SpecQueryCriteriaContext<ActionLogViewPo> criteriaContext) {

        if (!queries.containsKey("userType")) {
            return Collections.emptyList();
        }

        List<Predicate> predicates = new ArrayList<>();

        handleOneKeyForEqualQuery("userType", queries.get("userType").get(0), criteriaContext)
                .ifPresent(predicates::add);

        return predicates;
    }
}
