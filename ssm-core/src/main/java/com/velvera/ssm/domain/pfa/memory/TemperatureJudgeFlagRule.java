/*
 * Flags a DIMM as CRITICAL when it has at least 24 samples for each configured day and every
 * sample is at or above the degree threshold; otherwise it returns OK. The degree threshold is
 * captured once in the constructor, while the days threshold is read from the conditions on every
 * call.
 */
package com.velvera.ssm.domain.pfa.memory;

import com.velvera.ssm.domain.pfa.PFAMetricsEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.repository.pfa.memory.MemoryInfo;
import com.velvera.ssm.repository.pfa.memory.MemoryMetric;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TemperatureJudgeFlagRule {

    private static final String CRITICAL_MESSAGE =
            "The DIMM temperature has exceeded %d degrees Celsius in the last %d day(s).";

    private static final int ONE_DAY_HOURS = 24;

    private final JudgeFlagConditions judgeFlagConditions;

    private final int thresholdOfDegree;

    public TemperatureJudgeFlagRule(JudgeFlagConditions judgeFlagConditions) {
        this.judgeFlagConditions = judgeFlagConditions;
        this.thresholdOfDegree = judgeFlagConditions.getOverTemperatureInCelsiusThreshold();
    }

    public JudgeResult judge(MemoryInfo memoryInfo, Map<String, List<MemoryMetric>> metricData) {
        final List<MemoryMetric> temperatureMetric = metricData
                .getOrDefault("dimm_temp", Collections.emptyList());

        final String deviceLocator = memoryInfo.getDeviceLocator();
        // Too few samples means OK, not unknown; e.g. a 3-day threshold needs at least 72 samples.
        if (!isDataCoverEveryHour(temperatureMetric)) {
            return generateResult(deviceLocator, ExitCodeEnum.OK);
        }

        // A single sample below the threshold makes the result OK.
        if (isAllTempetureOverThreshold(temperatureMetric)) {
            return generateResult(deviceLocator, ExitCodeEnum.CRITICAL);
        }
        return generateResult(deviceLocator, ExitCodeEnum.OK);
    }

    private JudgeResult generateResult(String deviceLocator, ExitCodeEnum status) {
        String message = "";
        int daysOfOverTemperatureThreshold =
                judgeFlagConditions.getDaysOfOverTemperatureThreshold();
        if (ExitCodeEnum.CRITICAL.equals(status)) {
            message = String.format(
                    CRITICAL_MESSAGE,
                    thresholdOfDegree,
                    daysOfOverTemperatureThreshold);
        }
        JudgeResult result = new JudgeResult();
        result.setDeviceLocator(deviceLocator);
        result.setStatus(status);
        result.setMessage(message);
        if (!ExitCodeEnum.OK.equals(status)) {
            result.setRelatedMetrics(PFAMetricsEnum.MEM_TEMPERATURE);
        }
        return result;
    }


    private boolean isDataCoverEveryHour(List<MemoryMetric> temperatureMetric) {
        // Counts samples only, without checking their timestamps. With a days threshold of 0, an
        // empty list passes this check, and because allMatch is true on an empty stream it yields
        // CRITICAL.
        return temperatureMetric.size() >= ONE_DAY_HOURS * judgeFlagConditions.getDaysOfOverTemperatureThreshold();
    }

    private boolean isAllTempetureOverThreshold(List<MemoryMetric> temperatureMetric) {
        return temperatureMetric.stream().allMatch(this::isOverThresholdDegrees);
    }

    private boolean isOverThresholdDegrees(MemoryMetric metric) {
        // The comparison is inclusive: a reading exactly at the threshold counts as over.
        return metric.getValue() >= thresholdOfDegree;
    }
}
