/*
 * Judges one memory module's ECC health from its metric series and returns an OK or CRITICAL
 * JudgeResult. Each configured CECC/UECC threshold string is parsed into a BiosLogCondition, and
 * its failNum is scaled by the module's whole-GB capacity. Events evaluated before the latest
 * successful PPR are removed, and the remaining event counts are summed and compared with the
 * scaled limits. When a check fails, generateResult re-parses the threshold strings to build the
 * message text, with the UECC message placed before the CECC message.
 */
package com.velvera.ssm.domain.pfa.memory;

import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.domain.pfa.PFAConsts;
import com.velvera.ssm.domain.pfa.PFAMetricsEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.repository.pfa.memory.MemoryInfo;
import com.velvera.ssm.repository.pfa.memory.MemoryMetric;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class ECCJudgeFlagRule {

    private static final String CECC_CRITICAL_MESSAGE = "Number of CECC event occurrences exceeded the threshold of %d time(s) in %d day(s).";

    private static final String UECC_CRITICAL_MESSAGE = "Number of UECC event occurrences exceeded the threshold of %d time(s) in %d day(s).";

    private static final String UECC_CRITICAL_MESSAGE_0_TIME = "Expected 0 time of UECC event occurrences in 1 day but received %d time(s).";

    private JudgeFlagConditions judgeFlagConditions;

    public ECCJudgeFlagRule(final JudgeFlagConditions judgeFlagConditions){
        this.judgeFlagConditions = judgeFlagConditions;
    }

    /**
     * Missing metric keys default to empty lists, which sum to 0 and therefore never exceed a
     * threshold of 0 or more.
     */
    public JudgeResult judge(final MemoryInfo memoryInfo, final Map<String, List<MemoryMetric>> memoryMetric){
        final String ceccThresholdStr = judgeFlagConditions.getCECCThreshold();
        final String ueccThresholdStr = judgeFlagConditions.getUECCThreshold();
        List<MemoryMetric> ceccMetric = memoryMetric.getOrDefault(PFAConsts.CECC_METRIC_NAME, Collections.emptyList());
        List<MemoryMetric> ueccMetric = memoryMetric.getOrDefault(PFAConsts.UECC_METRIC_NAME, Collections.emptyList());
        List<MemoryMetric> hpprMetric = memoryMetric.getOrDefault(PFAConsts.PPR_METRIC_NAME, Collections.emptyList());
        // A disabled threshold is not parsed and can never be exceeded.
        final int ceccThresholdValue = judgeFlagConditions.isCECCThresholdEnabled() ? this.calculateEccThreshold(ceccThresholdStr, memoryInfo.getCapacity()) : Integer.MAX_VALUE;
        final int ueccThresholdValue = judgeFlagConditions.isUECCThresholdEnabled() ? this.calculateEccThreshold(ueccThresholdStr, memoryInfo.getCapacity()) : Integer.MAX_VALUE;

        // The latest PPR entry whose value equals the OK exit code, picked by evaluation time; an
        // empty or all-failed series gives no filtering.
        final Optional<MemoryMetric> hpprSuccess = this.getLatestPprSuccess(hpprMetric);

        if (hpprSuccess.isPresent()){
            // ECC events evaluated before the latest successful PPR are treated as corrected and ignored.
            ceccMetric = this.filterCorrectedEccEvent(ceccMetric, hpprSuccess.get());
            ueccMetric = this.filterCorrectedEccEvent(ueccMetric, hpprSuccess.get());

        }

        // Strictly greater: with failNum 2 on a 16 GB module the limit is 32, so 32 events is OK
        // and 33 is CRITICAL.
        final boolean isCeccCritical = isEccThresholdExceeded(ceccMetric, ceccThresholdValue);
        final boolean isUeccCritical = isEccThresholdExceeded(ueccMetric, ueccThresholdValue);

        final int ueccEventCount = this.sumEccEventCount(ueccMetric);
        return this.generateResult(memoryInfo, isCeccCritical, isUeccCritical, ueccEventCount);
    }

    private JudgeResult generateResult(final MemoryInfo memoryInfo, final boolean isCeccCritical, final boolean isUeccCritical, final int ueccEventCount){
        // Either check alone makes the result CRITICAL; the message only describes the checks that
        // failed.
        final ExitCodeEnum status = !isCeccCritical && !isUeccCritical ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL;
        final StringBuilder message = new StringBuilder();
        if (isUeccCritical) {

            // Reached only when UECC was critical, which needs the enabled flag, so the threshold
            // string here is the one that produced the limit.
            final BiosLogCondition ueccDaysAndThreshold = this.parseEccDurationAndThreshold(judgeFlagConditions.getUECCThreshold());
            final int ueccDaysOfThreshold = ueccDaysAndThreshold.getDateLimitNum();
            final int ueccThreshold = calculateEccThreshold(ueccDaysAndThreshold, memoryInfo.getCapacity());
            // A zero limit means any UECC event is critical, so the message reports the actual
            // count, e.g. "received 3 time(s)".
            if (ueccThreshold == 0) {
                message.append(String.format(UECC_CRITICAL_MESSAGE_0_TIME, ueccEventCount));
            } else {
                message.append(String.format(UECC_CRITICAL_MESSAGE, ueccThreshold, ueccDaysOfThreshold));
            }

        }

        if (isCeccCritical) {

            final BiosLogCondition ceccDaysAndThreshold = this.parseEccDurationAndThreshold(judgeFlagConditions.getCECCThreshold());
            final int ceccDaysOfThreshold = ceccDaysAndThreshold.getDateLimitNum();
            final int ceccThreshold = calculateEccThreshold(ceccDaysAndThreshold, memoryInfo.getCapacity());

            // Puts a line break between the UECC and CECC messages only when both were written.
            if (!message.toString().isEmpty()) {
                message.append(System.lineSeparator());
            }

            message.append(String.format(CECC_CRITICAL_MESSAGE, ceccThreshold, ceccDaysOfThreshold));
        }

        final JudgeResult result = new JudgeResult();
        result.setStatus(status);
        result.setDeviceLocator(memoryInfo.getDeviceLocator());
        result.setMessage(message.toString());
        // Related metrics stay unset on OK results.
        if (!ExitCodeEnum.OK.equals(status)){
            result.setRelatedMetrics(PFAMetricsEnum.MEM_ECC);
        }

        return result;
    }

    private int sumEccEventCount(final List<MemoryMetric> eccMetric){
        // Each value is truncated to an int before summing, so values 1.9 and 2.5 add up to 3, not
        // 4.
        return eccMetric.stream().map(MemoryMetric::getValue).mapToInt(Double::intValue).sum();
    }

    private boolean isEccThresholdExceeded(final List<MemoryMetric> eccMetric, final int eccThreshold){
        final int count = this.sumEccEventCount(eccMetric);
        return count > eccThreshold;
    }

    private int calculateEccThreshold(final String eccThreshold, final long capacity) {
        final BiosLogCondition biosLogCondition = this.parseEccDurationAndThreshold(eccThreshold);
        return this.calculateEccThreshold(biosLogCondition, capacity);
    }

    private int calculateEccThreshold(final BiosLogCondition daysAndThreshold, final long capacity){
        // failNum 0 gives a zero limit whatever the capacity, so the capacity conversion is
        // skipped.
        if (daysAndThreshold.failNum == 0){
            return 0;
        }
        // Capacity is rounded down to whole GB, so a module under 1 GB gets a limit of 0 even when
        // failNum is positive.
        final int capacityGB = (int) Math.floor(UnitConverter.convertByteUnit(capacity, UnitConverter.CapacityUnitEnum.GB));
        return daysAndThreshold.failNum * capacityGB;
    }

    private BiosLogCondition parseEccDurationAndThreshold(final String eccThreshold){
        return BiosLogUtil.createBiosLogCondition(eccThreshold);
    }

    private List<MemoryMetric> filterCorrectedEccEvent(final List<MemoryMetric> eccMetric, final MemoryMetric pprSuccess){
        return eccMetric.stream().filter(eccEvent -> !this.hasEccCorrected(eccEvent, pprSuccess)).collect(Collectors.toList());
    }

    private Optional<MemoryMetric> getLatestPprSuccess(final List<MemoryMetric> pprMetric){
        return pprMetric.stream().filter(this::isPprSuccess)
                .max(Comparator.comparing(MemoryMetric::getEvalTime));
    }

    private boolean isPprSuccess(final MemoryMetric pprMetric){
        // A PPR entry counts as successful only when its value equals the OK exit code's value.
        return pprMetric.getValue() == ExitCodeEnum.OK.getValue();
    }

    private boolean hasEccCorrected(final MemoryMetric eccMetric, final MemoryMetric pprSuccess){
        // Strictly before, so an ECC event evaluated at exactly the same time as the PPR success
        // is kept and counted.
        return eccMetric.getEvalTime().before(pprSuccess.getEvalTime());
    }
}
