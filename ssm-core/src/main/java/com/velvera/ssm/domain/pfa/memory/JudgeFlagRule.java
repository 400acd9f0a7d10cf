/*
 * Judges one DIMM by running its lifetime, temperature, ECC and PPR rules and folding their
 * outcomes into a single result. judge starts from an OK result and a shared message buffer, then
 * runs the lifetime, temperature and ECC steps in that order. Each step may raise the status,
 * append text and add related metrics to the same result, and the ECC step also consults the PPR
 * rule. The buffer is copied into the result only after every step has run. The conditions are
 * shared with the lifetime, temperature and ECC rules and are exposed so callers can pick which
 * metrics to fetch.
 */
package com.velvera.ssm.domain.pfa.memory;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.repository.pfa.memory.MemoryInfo;
import com.velvera.ssm.repository.pfa.memory.MemoryMetric;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JudgeFlagRule {
    private static Logger logger = LoggerFactory.getLogger(JudgeFlagRule.class);

    private final JudgeFlagConditions judgeFlagConditions;
    private final ECCJudgeFlagRule eccRule;
    private final TemperatureJudgeFlagRule temperatureRule;
    private final LifetimeJudgeFlagRule lifetimeRule;
    private final PPRJudgeFlagRule pprRule;

    /**
     * The PPR rule is built without conditions; the other three read their thresholds from the
     * same object held here.
     */
    public JudgeFlagRule(JudgeFlagConditions judgeFlagConditions) {
        this.judgeFlagConditions = judgeFlagConditions;
        this.eccRule = new ECCJudgeFlagRule(judgeFlagConditions);
        this.temperatureRule = new TemperatureJudgeFlagRule(judgeFlagConditions);
        this.lifetimeRule = new LifetimeJudgeFlagRule(judgeFlagConditions);
        this.pprRule = new PPRJudgeFlagRule();
    }

    public JudgeFlagConditions getJudgeFlagConditions() {
        return this.judgeFlagConditions;
    }

    /**
     * The final status comes from the last step that sets one. Temperature can only set WARNING,
     * and a CRITICAL ECC result overwrites it with WARNING or CRITICAL, so a hot DIMM with
     * critical ECC and a failed PPR ends CRITICAL. A non-critical ECC result leaves the
     * temperature outcome in place.
     */
    public JudgeResult judge(MemoryInfo memoryInfo, Map<String,List<MemoryMetric>> metricData) {
        JudgeResult dimmResult = initOKResult(memoryInfo);
        StringBuilder dimmResultMessage = new StringBuilder();

        lifetimeRuleJudge(memoryInfo, dimmResultMessage, dimmResult);
        temperatureRuleJudge(memoryInfo, metricData, dimmResult, dimmResultMessage);
        eccRuleJudge(memoryInfo, metricData, dimmResult, dimmResultMessage);

        dimmResult.setMessage(dimmResultMessage.toString());
        return dimmResult;
    }

    private void eccRuleJudge(MemoryInfo memoryInfo, Map<String,List<MemoryMetric>> metricData,
            JudgeResult dimmResult, StringBuilder dimmResultMessage) {
        // PPR is judged on every call, but its outcome matters only when the ECC result is
        // CRITICAL.
        JudgeResult pprResult = this.pprRule.judge(memoryInfo, metricData);
        logger.debug("PPR judge status:{}, message:{}", pprResult.getStatus(), pprResult.getMessage());

        JudgeResult eccResult = this.eccRule.judge(memoryInfo, metricData);
        logger.debug("ECC judge status:{}, message:{}", eccResult.getStatus(), eccResult.getMessage());
        if (ExitCodeEnum.CRITICAL.equals(eccResult.getStatus())) {
            // PPR text goes before the ECC text, and the ECC message is appended without a line
            // separator, so it ends the combined message.
            pprMetricJudge(dimmResult, dimmResultMessage, pprResult);
            dimmResultMessage.append(eccResult.getMessage());
            eccResult.getRelatedMetrics().forEach(dimmResult::setRelatedMetrics);
        }
    }

    private void pprMetricJudge(JudgeResult dimmResult, StringBuilder dimmResultMessage,
            JudgeResult pprResult) {
        // A CRITICAL PPR result escalates the DIMM to CRITICAL, while WARNING or OK leaves it at
        // WARNING; only the CRITICAL case adds PPR text.
        if (ExitCodeEnum.CRITICAL.equals(pprResult.getStatus())) {
            dimmResult.setStatus(ExitCodeEnum.CRITICAL);
            dimmResultMessage.append(pprResult.getMessage()).append(System.lineSeparator());
        } else {
            dimmResult.setStatus(ExitCodeEnum.WARNING);
        }
        pprResult.getRelatedMetrics().forEach(dimmResult::setRelatedMetrics);
    }

    private void lifetimeRuleJudge(MemoryInfo memoryInfo, StringBuilder dimmResultMessage,
            JudgeResult dimmResult) {
        // When the lifetime threshold is disabled, this OK placeholder stays and nothing is added.
        // When it is enabled, the rule returns null if the onboard time is absent.
        JudgeResult lifetimeResult = initOKResult(memoryInfo);
        if (judgeFlagConditions.isDaysOfLifetimeThresholdEnabled()) {
            lifetimeResult = this.lifetimeRule.judge(memoryInfo);
        }

        if (lifetimeResult != null) {
            logger.debug("Lifetime judge status:{}, message:{}", lifetimeResult.getStatus(),
                    lifetimeResult.getMessage());
        }

        // Only a WARNING lifetime result contributes, and it adds its message and metric without
        // touching the status.
        if (lifetimeResult != null && judgeFlagConditions.isDaysOfLifetimeThresholdEnabled()
                && ExitCodeEnum.WARNING.equals(lifetimeResult.getStatus())) {
            lifetimeResult.getRelatedMetrics().forEach(dimmResult::setRelatedMetrics);
            dimmResultMessage.append(lifetimeResult.getMessage())
                    .append(System.lineSeparator());
        }
    }

    private void temperatureRuleJudge(MemoryInfo memoryInfo, Map<String,List<MemoryMetric>> metricData,
            JudgeResult dimmResult, StringBuilder dimmResultMessage) {
        JudgeResult tempResult = this.temperatureRule.judge(memoryInfo, metricData);
        logger.debug("Temperature judge status:{}, message:{}", tempResult.getStatus(),
                tempResult.getMessage());
        if (ExitCodeEnum.CRITICAL.equals(tempResult.getStatus())) {
            dimmResult.setStatus(ExitCodeEnum.WARNING);
            dimmResultMessage.append(tempResult.getMessage()).append(System.lineSeparator());
            tempResult.getRelatedMetrics().forEach(dimmResult::setRelatedMetrics);
        }
    }

    private JudgeResult initOKResult(MemoryInfo memoryInfo) {
        JudgeResult dimmResult = new JudgeResult();
        dimmResult.setDeviceLocator(memoryInfo.getDeviceLocator());
        dimmResult.setStatus(ExitCodeEnum.OK);
        return dimmResult;
    }
}
