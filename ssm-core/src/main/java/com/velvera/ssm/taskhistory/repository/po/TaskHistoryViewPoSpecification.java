/*
 * Turns a map of task history query keys, each with a list of values, into JPA criteria predicates
 * on the task history view. setupQueryFunctions registers seven handlers; each returns an empty
 * list when its key is absent, so missing conditions add no filter. Most handlers read only the
 * first value of their list and pass it to the inherited equal or like helpers, while the target
 * handler uses every value. How the returned lists are combined is left to AbstractSpecification.
 */
package com.velvera.ssm.taskhistory.repository.po;

import static com.velvera.ssm.taskhistory.domain.TaskHistoryConsts.QUERY_END_TIME;
import static com.velvera.ssm.taskhistory.domain.TaskHistoryConsts.QUERY_LATEST_TARGET_NAME;
import static com.velvera.ssm.taskhistory.domain.TaskHistoryConsts.QUERY_SOURCE;
import static com.velvera.ssm.taskhistory.domain.TaskHistoryConsts.QUERY_START_TIME;
import static com.velvera.ssm.taskhistory.domain.TaskHistoryConsts.QUERY_SUBMIT_BY;
import static com.velvera.ssm.taskhistory.domain.TaskHistoryConsts.QUERY_TARGET_NAME;
import static com.velvera.ssm.taskhistory.domain.TaskHistoryConsts.QUERY_TARGET_RESOURCE;
import static com.velvera.ssm.taskhistory.domain.TaskHistoryConsts.QUERY_TASK_ID;
import static com.velvera.ssm.taskhistory.domain.TaskHistoryConsts.QUERY_TASK_NAME;
import static com.velvera.ssm.taskhistory.domain.TaskHistoryConsts.QUERY_TASK_STATUS;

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

public class TaskHistoryViewPoSpecification extends AbstractSpecification<TaskHistoryViewPo> {
    private static Logger logger = LoggerFactory.getLogger(TaskHistoryViewPoSpecification.class);

    @Override
    protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<TaskHistoryViewPo>, List<Predicate>>> setupQueryFunctions() {
        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<TaskHistoryViewPo>, List<Predicate>>> queryFunctions = new ArrayList<>();
        queryFunctions.add(this::handleTimeRangeQuery);
        queryFunctions.add(this::handleTaskStatusQuery);
        queryFunctions.add(this::handleSubmitByQuery);
        queryFunctions.add(this::handleTaskNameQuery);
        queryFunctions.add(this::handleTaskIdQuery);
        queryFunctions.add(this::handleSourceQuery);
        queryFunctions.add(this::handleTargetResourceQuery);
        return queryFunctions;
    }

    private List<Predicate> handleTimeRangeQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<TaskHistoryViewPo> criteriaContext) {
        // Filters only when both bounds are given; a start or end alone is ignored. Both values
        // must be Date objects, else the cast throws ClassCastException.
        if (queries.containsKey(QUERY_START_TIME) && queries.containsKey(QUERY_END_TIME)) {
            Date startDate = (Date) queries.get(QUERY_START_TIME).get(0);
            Date endDate = (Date) queries.get(QUERY_END_TIME).get(0);

            Root<TaskHistoryViewPo> root = criteriaContext.getRoot();
            CriteriaBuilder cb = criteriaContext.getCriteriaBuilder();
            // Both bounds apply to the view's startTime and between is inclusive, so start 10:00
            // and end 11:00 match a task started at 10:30 or exactly at 11:00, whatever its end
            // time.
            return Arrays.asList(cb.between(root.get(QUERY_START_TIME), startDate, endDate));
        }
        return Collections.emptyList();
    }

    private List<Predicate> handleTaskStatusQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<TaskHistoryViewPo> criteriaContext) {
        if (!queries.containsKey(QUERY_TASK_STATUS)) {
            return Collections.emptyList();
        }

        // Status must arrive as the Integer index that save stores; any other type fails the cast.
        Integer taskStatus = (Integer) queries.get(QUERY_TASK_STATUS).get(0);
        List<Predicate> predicates = new ArrayList<>();
        handleOneKeyForEqualQuery(QUERY_TASK_STATUS, taskStatus, criteriaContext).ifPresent(predicates::add);
        return predicates;
    }

    private List<Predicate> handleSubmitByQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<TaskHistoryViewPo> criteriaContext) {
        if (!queries.containsKey(QUERY_SUBMIT_BY)) {
            return Collections.emptyList();
        }
        List<Predicate> predicates = new ArrayList<>();
        // The submitter is passed untyped to the like helper, which may yield no predicate.
        handleOneKeyForLikeQuery(QUERY_SUBMIT_BY, queries.get(QUERY_SUBMIT_BY).get(0), criteriaContext).ifPresent(predicates::add);
        return predicates;
    }

    private List<Predicate> handleTaskNameQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<TaskHistoryViewPo> criteriaContext) {
        if (!queries.containsKey(QUERY_TASK_NAME)) {
            return Collections.emptyList();
        }
        // Task name is cast to String and matched through the like helper.
        String taskName = (String) queries.get(QUERY_TASK_NAME).get(0);
        List<Predicate> predicates = new ArrayList<>();
        handleOneKeyForLikeQuery(QUERY_TASK_NAME, taskName, criteriaContext).ifPresent(predicates::add);
        return predicates;
    }

    private List<Predicate> handleTaskIdQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<TaskHistoryViewPo> criteriaContext) {
        if (!queries.containsKey(QUERY_TASK_ID)) {
            return Collections.emptyList();
        }
        List<Predicate> predicates = new ArrayList<>();
        // Task id is matched through the like helper, not the equal helper used for status and
        // source.
        handleOneKeyForLikeQuery(QUERY_TASK_ID, queries.get(QUERY_TASK_ID).get(0), criteriaContext).ifPresent(predicates::add);
        return predicates;
    }

    private List<Predicate> handleSourceQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<TaskHistoryViewPo> criteriaContext) {
        if (!queries.containsKey(QUERY_SOURCE)) {
            return Collections.emptyList();
        }
        // Source is cast to String and matched for equality.
        String taskName = (String) queries.get(QUERY_SOURCE).get(0);
        List<Predicate> predicates = new ArrayList<>();
        handleOneKeyForEqualQuery(QUERY_SOURCE, taskName, criteriaContext).ifPresent(predicates::add);
        return predicates;
    }

    private List<Predicate> handleTargetResourceQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<TaskHistoryViewPo> criteriaContext) {
        if (!queries.containsKey(QUERY_TARGET_RESOURCE)) {
            return Collections.emptyList();
        }
        // Every value is turned into text, e.g. Integer 7 becomes "7" and a null value becomes
        // "null".
        List<String> targets = queries.get(QUERY_TARGET_RESOURCE).stream().map(x->String.valueOf(x)).collect(Collectors.toList());
        logger.debug("handleTargetQuery: {}", targets);
        CriteriaBuilder cb = criteriaContext.getCriteriaBuilder();
        List<Predicate> condictions = new ArrayList<>();
        // Each target adds up to two like predicates, on targetNames and latestTargetNames, so a
        // row can match on either.
        for (String target : targets) {
            handleOneKeyForLikeQuery(QUERY_TARGET_NAME, target, criteriaContext).ifPresent(condictions::add);
            handleOneKeyForLikeQuery(QUERY_LATEST_TARGET_NAME, target, criteriaContext).ifPresent(condictions::add);
        }
        // All target predicates are joined with OR, so matching any one target is enough; with
        // none, for example an empty value list, the JPA disjunction of zero predicates is false
        // and no row matches.
        return Arrays.asList(cb.or(condictions.toArray(new Predicate[0])));
    }
}
