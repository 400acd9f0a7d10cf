/*
 * Turns query criteria for the scheduled task settings view into JPA predicates by registering
 * handlers with AbstractSpecification. Two custom handlers each consume one key of the shared
 * query map. The taskTypeId key becomes an IN test on the type column. The targetResourceObjectIds
 * key becomes an IN test against a subquery over TargetResourceViewPo rows. Both are registered
 * ahead of the generic like and equal handlers, and they remove their keys from the map, so
 * handlers that later read the same map do not see those keys.
 */
package com.velvera.ssm.repository.tasks.scheduler.impl;

import com.velvera.ssm.repository.tasks.scheduler.po.ScheduledTaskSettingViewPo;
import com.velvera.ssm.repository.tasks.scheduler.po.TargetResourceViewPo;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Subquery;

import lombok.val;

public class ScheduledTaskSettingViewPoSpecification extends AbstractSpecification<ScheduledTaskSettingViewPo> {

    /**
     * Query-map keys recognised by the custom handlers; TASK_TYPE_ID also names the view's type
     * attribute.
     */
    public static final String TASK_TYPE_ID = "taskTypeId";
    public static final String TARGET_RESOURCE_OBJECT_IDS = "targetResourceObjectIds";
    /**
     * Attribute names: taskSettingId and objectId on TargetResourceViewPo, and id on the view
     * root.
     */
    private static final String TASK_SETTING_ID = "taskSettingId";
    private static final String ID = "id";
    private static final String OBJECT_ID = "objectId";

    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ScheduledTaskSettingViewPo>, List<Predicate>>> setupQueryFunctions() {
        val queryFunctions =
            new ArrayList<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<ScheduledTaskSettingViewPo>, List<Predicate>>>();
        // The custom handlers come first so that they can take their keys out of the map before
        // the generic handlers are reached.
        queryFunctions.add(this::handleTaskTypeIdQuery);
        queryFunctions.add(this::handleTargetResourceObjectIdsSubquery);

        queryFunctions.add(this::handleLikeQuery);
        queryFunctions.add(this::handleEqualQuery);
        return queryFunctions;
    }

    /**
     * Returns no predicate when the key is absent or its list is empty. Null values are dropped,
     * the rest are parsed with parseInt on toString, and negative ids are discarded, e.g. [5, -1,
     * "9"] gives [5, 9]. A non-numeric value throws NumberFormatException.
     */
    private List<Predicate> handleTargetResourceObjectIdsSubquery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<ScheduledTaskSettingViewPo> criteriaContext) {
        if (!queries.containsKey(TARGET_RESOURCE_OBJECT_IDS)) {
            return Collections.emptyList();
        }

        if (queries.get(TARGET_RESOURCE_OBJECT_IDS).isEmpty()) {
            return Collections.emptyList();
        }

        List<Integer> targetResourceObjectIds =
            queries.get(TARGET_RESOURCE_OBJECT_IDS)
                .stream()
                .filter(Objects::nonNull)
                .map(val -> Integer.parseInt(val.toString()))
                .filter(id -> id >= 0) // Filter out negative ids
                .collect(Collectors.toList());
        Predicate opt = queryByTargetResourceOID(targetResourceObjectIds, criteriaContext);
        // Removing the key from the caller's map keeps later handlers from turning it into another
        // predicate.
        queries.remove(TARGET_RESOURCE_OBJECT_IDS);
        return Arrays.asList(opt);
    }

    /**
     * Same shape as the target-id handler, but values stay strings after dropping nulls, e.g. [1,
     * "2"] gives ["1", "2"]; the key is then removed from the map.
     */
    private List<Predicate> handleTaskTypeIdQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<ScheduledTaskSettingViewPo> criteriaContext) {
        if (!queries.containsKey(TASK_TYPE_ID)) {
            return Collections.emptyList();
        }

        if (queries.get(TASK_TYPE_ID).isEmpty()) {
            return Collections.emptyList();
        }

        List<String> taskTypeIds =
            queries.get(TASK_TYPE_ID)
                .stream()
                .filter(Objects::nonNull)
                .map(val -> val.toString())
                .collect(Collectors.toList());

        Predicate opt = queryByTaskTypeId(taskTypeIds, criteriaContext);
        queries.remove(TASK_TYPE_ID);
        return Arrays.asList(opt);
    }

    /**
     * Builds "root.id IN (select taskSettingId from TargetResourceViewPo where objectId IN ids)",
     * so a setting matches when at least one of its targets is in the list.
     */
    private Predicate queryByTargetResourceOID(
        List<Integer> targetResourceObjectId,
        SpecQueryCriteriaContext<ScheduledTaskSettingViewPo> criteriaContext
    ) {
        Subquery<ScheduledTaskSettingViewPo> scheduledTaskSettingViewSubquery =
            criteriaContext.getQuery().subquery(ScheduledTaskSettingViewPo.class);
        val targetResources = scheduledTaskSettingViewSubquery.from(TargetResourceViewPo.class);
        val root = criteriaContext.getRoot();
        val cb = criteriaContext.getCriteriaBuilder();
        scheduledTaskSettingViewSubquery.select(targetResources.get(TASK_SETTING_ID))
            .where(
                targetResources.get(OBJECT_ID).in(targetResourceObjectId)
            );

        return cb.in(root.get(ID)).value(scheduledTaskSettingViewSubquery);
    }

    /**
     * Delegates the targetResourceObjectIds key to the base class's handleCombinationColumnQuery.
     */
    List<Predicate> handleHostTypeQuery(
        Map<String, List<Object>> queries,
        SpecQueryCriteriaContext<ScheduledTaskSettingViewPo> criteriaContext
    ) {
        return handleCombinationColumnQuery(TARGET_RESOURCE_OBJECT_IDS, queries, criteriaContext);
    }

    /**
     * Tests the view's taskTypeId attribute against the given strings with IN.
     */
    private Predicate queryByTaskTypeId(
        List<String> taskTypeIds,
        SpecQueryCriteriaContext<ScheduledTaskSettingViewPo> criteriaContext
    ) {
        val root = criteriaContext.getRoot();
        Path<?> typeIdPath = root.get(TASK_TYPE_ID);
        return typeIdPath.in(taskTypeIds);
    }
}
