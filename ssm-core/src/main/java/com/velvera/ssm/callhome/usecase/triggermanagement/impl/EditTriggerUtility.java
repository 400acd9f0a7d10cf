/*
 * Combines per-device trigger option lists, keyed by device id, into one list, either as a union
 * or as an intersection. The union path merges every list in parallel into a concurrent map keyed
 * by name plus key, folding the level-1 severities of repeated options into the first option seen,
 * then orders the result by type. The intersection path reduces the lists pairwise, keeping only
 * options whose key and name occur in every list. Both paths return the lone list itself when the
 * map holds one entry.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement.impl;

import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOption;
import com.velvera.ssm.callhome.usecase.triggermanagement.TriggerOptionType;
import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.plugin.SeverityEnum;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EditTriggerUtility {

    /**
     * The result holds OTHER options first, then SDR options and then SEL options, each of those
     * two groups sorted by TriggerOption's natural order. Options of any other type are not in the
     * result.
     */
    public static List<TriggerOption> fetchUnionTriggerOptions(Map<Integer, List<TriggerOption>> triggerOptionMap) {
        if (triggerOptionMap.size() == 1) return triggerOptionMap.values().iterator().next();

        Map<String, TriggerOption> unionTriggerOptions = unionTriggerOptions(triggerOptionMap);
        Map<TriggerOptionType, List<TriggerOption>> classifyTriggerOptions =
                unionTriggerOptions.values().stream().collect(Collectors.groupingBy(TriggerOption::getType));

        List<TriggerOption> otherTriggerOptions = classifyTriggerOptions.getOrDefault(TriggerOptionType.OTHER, Collections.emptyList());
        List<TriggerOption> sdrTriggerOptions = classifyTriggerOptions.getOrDefault(TriggerOptionType.SDR, Collections.emptyList());
        List<TriggerOption> selTriggerOptions = classifyTriggerOptions.getOrDefault(TriggerOptionType.SEL, Collections.emptyList());

        Collections.sort(sdrTriggerOptions);
        Collections.sort(selTriggerOptions);

        return Stream.concat(Stream.concat(otherTriggerOptions.stream(), sdrTriggerOptions.stream()),
                selTriggerOptions.stream()).collect(Collectors.toList());
    }

    public static List<TriggerOption> fetchIntersectionTriggerOptions(Map<Integer, List<TriggerOption>> triggerOptionMap) {
        if (triggerOptionMap.size() == 1) return triggerOptionMap.values().iterator().next();

        // Reduces pairwise: for lists A, B, C the result is intersection(intersection(A, B), C).
        // The kept objects therefore come from whichever list the map yields first and carry that
        // list's severities. An empty map gives an empty list.
        return triggerOptionMap.values().stream().reduce(EditTriggerUtility::intersection)
                .orElse(Collections.emptyList());
    }

    private static Map<String, TriggerOption> unionTriggerOptions(Map<Integer, List<TriggerOption>> triggerOptionMap) {
        Map<String, TriggerOption> unionResult = new ConcurrentHashMap<>();
        ForkJoinPool pool = SharedThreadPoolProvider.get().getForkJoinPool();
        // Submitting the parallel stream from inside the shared pool makes its subtasks run on
        // that pool. join blocks until every list has been merged.
        pool.submit(() -> {
            triggerOptionMap.values().parallelStream().forEach(triggerOpts -> handleUnion(triggerOpts, unionResult));
        }).join();
        return unionResult;
    }

    private static void handleUnion(List<TriggerOption> triggerOpts, Map<String, TriggerOption> unionResult) {
        triggerOpts.stream().forEach(triggerOpt -> {
            // Options are identified by name and key together
            String key = triggerOpt.getName() + triggerOpt.getKey();
            // compute is atomic per key in ConcurrentHashMap, which matters because several device
            // lists are merged at once. The first option stored for a key is kept, and later
            // matches only add a severity setting to it.
            unionResult.compute(key, (k, preTrigger) -> {
                if (preTrigger == null) {
                    return triggerOpt;
                }
                TriggerOption.SeveritySetting newSeverity = unionSeverity(preTrigger, triggerOpt);
                preTrigger.addSeveritySetting(newSeverity);
                return preTrigger;
            });
        });
    }

    /**
     * Only level 1 is combined. The visible severities of both options are united and each becomes
     * a visible flag, with any value other than ERROR or CRITICAL turning on warning. Example:
     * ERROR from one and WARNING from the other give a setting with error and warning visible.
     */
    private static TriggerOption.SeveritySetting unionSeverity(TriggerOption preTriggerOption, TriggerOption option) {
        Collection<SeverityEnum> unionSeverity = SetUtil.union(preTriggerOption.getSeverity(1).getShowSeverities(),
                option.getSeverity(1).getShowSeverities());
        TriggerOption.SeveritySetting newSeverity = new TriggerOption.SeveritySetting(1);
        unionSeverity.forEach(severityEnum -> {
            if (severityEnum == SeverityEnum.ERROR) {
                newSeverity.setErrorVisible(true);
            } else if (severityEnum == SeverityEnum.CRITICAL) {
                newSeverity.setCriticalVisible(true);
            } else {
                newSeverity.setWarningVisible(true);
            }
        });

        return newSeverity;
    }

    private static List<TriggerOption> intersection(List<TriggerOption> first, List<TriggerOption> second) {
        return first.stream()
                .filter(ft -> second.stream()
                        .anyMatch(st -> st.getKey().equals(ft.getKey()) && st.getName().equals(ft.getName())))
                .collect(Collectors.toList());
    }
}
