/*
 * Flags a DIMM as WARNING once the days since its onboard time exceed the configured lifetime
 * threshold, and as OK otherwise. It builds the matching result and attaches the MEM_LIFETIME
 * metric only on WARNING.
 */
package com.velvera.ssm.domain.pfa.memory;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.domain.pfa.PFAMetricsEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.repository.pfa.memory.MemoryInfo;

import java.util.Date;
import java.util.Optional;

public class LifetimeJudgeFlagRule {
    private static final String WARNING_MESSAGE = "The DIMM has been in use for more than %d year(s).";

    private static final int DAYOFYEAR = 365;

    private final JudgeFlagConditions judgeFlagConditions;

    public LifetimeJudgeFlagRule(JudgeFlagConditions judgeFlagConditions) {
        this.judgeFlagConditions = judgeFlagConditions;
    }

    public JudgeResult judge(MemoryInfo memoryInfo) {
        final int threshold = judgeFlagConditions.getDaysOfLifetimeThreshold();

        final Optional<Date> onboardTime = memoryInfo.getOnboardTime();
        // Returns null rather than a result when no onboard time is known, so callers must check
        // for null.
        if (!onboardTime.isPresent()) {
            return null;
        }

        final int durationDay = DateUtil.subtractionDay(onboardTime.get(), DateUtil.getNow());
        final boolean isLifeTimeWarning =isLifeTimeThresholdExceeded(durationDay, threshold);
        return generateResult(memoryInfo, isLifeTimeWarning, threshold);
    }

    private boolean isLifeTimeThresholdExceeded(int durationDay, int threshold) {
        // The comparison is strict: with a threshold of 1095, day 1095 is still OK and day 1096
        // warns.
        return durationDay > threshold;
    }

    private JudgeResult generateResult(MemoryInfo memoryInfo, boolean isLifeTimeWarning, int threshold) {
        final ExitCodeEnum status = isLifeTimeWarning ? ExitCodeEnum.WARNING : ExitCodeEnum.OK;

        String message = "";
        if (status == ExitCodeEnum.WARNING) {
            // Integer division turns the day threshold into whole years, e.g. 1095 / 365 = 3 and
            // 400 / 365 = 1.
            int exceedYear = threshold / DAYOFYEAR;
            message = String.format(WARNING_MESSAGE, exceedYear);
        }
        JudgeResult result = new JudgeResult();
        result.setStatus(status);
        result.setDeviceLocator(memoryInfo.getDeviceLocator());
        result.setMessage(message);
        // WARNING is the only non-OK status produced here, so OK results carry no metric.
        if (!ExitCodeEnum.OK.equals(status)) {
            result.setRelatedMetrics(PFAMetricsEnum.MEM_LIFETIME);
        }
        return result;
    }
}
