/*
 * Judges a DIMM's post-package repair state from its ppr_status records. No records gives WARNING,
 * a latest record whose value equals the CRITICAL code gives CRITICAL, and anything else gives OK.
 * Non-OK results carry the MEM_PPR metric and a fixed message.
 */
package com.velvera.ssm.domain.pfa.memory;

import com.velvera.ssm.domain.pfa.PFAMetricsEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.repository.pfa.memory.MemoryInfo;
import com.velvera.ssm.repository.pfa.memory.MemoryMetric;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PPRJudgeFlagRule {

    private static final String WARNING_MESSAGE = "PPR has not been executed.";

    private static final String CRITICAL_MESSAGE = "The latest PPR execution failed.";

    public JudgeResult judge(MemoryInfo memoryInfo, Map<String, List<MemoryMetric>> memoryMetric) {
        final List<MemoryMetric> pprMetric = memoryMetric.getOrDefault("ppr_status",
                Collections.emptyList());

        final String deviceLocator = memoryInfo.getDeviceLocator();
        // An absent key and an empty list are treated alike, meaning no PPR record was found since
        // onboarding.
        if (pprMetric.isEmpty()) {
            return generateResult(deviceLocator, ExitCodeEnum.WARNING);
        }
        
        // Only the record with the greatest evaluation time matters, so an earlier failure
        // followed by a success yields OK.
        final Optional<MemoryMetric> latestMetric = getLatestPprMetric(pprMetric);
        if (isPprCritical(latestMetric)) {
            return generateResult(deviceLocator, ExitCodeEnum.CRITICAL);
        }
        return generateResult(deviceLocator, ExitCodeEnum.OK);
    }

    private boolean isPprCritical(Optional<MemoryMetric> latestMetric) {
        // Compares the raw metric value with the numeric code of CRITICAL, not with a status enum.
        return latestMetric.isPresent()
                && ExitCodeEnum.CRITICAL.getValue() == latestMetric.get().getValue();
    }

    private JudgeResult generateResult(String deviceLocator, ExitCodeEnum status) {
        String message;
        switch (status) {
        case CRITICAL:
            message = CRITICAL_MESSAGE;
            break;
        case WARNING:
            message = WARNING_MESSAGE;
            break;
        // OK gets an empty message and no related metric.
        default:
            message = "";
            break;
        }
        JudgeResult result = new JudgeResult();
        result.setDeviceLocator(deviceLocator);
        result.setStatus(status);
        result.setMessage(message);
        if (!ExitCodeEnum.OK.equals(status)) {
            result.setRelatedMetrics(PFAMetricsEnum.MEM_PPR);
        }
        return result;
    }

    private Optional<MemoryMetric> getLatestPprMetric(
            final List<MemoryMetric> pprMetric) {
        return pprMetric.stream().max(Comparator.comparing(MemoryMetric::getEvalTime));
    }
}
