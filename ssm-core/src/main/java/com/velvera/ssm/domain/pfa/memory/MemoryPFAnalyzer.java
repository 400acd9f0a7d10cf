/*
 * Loads every DIMM of a host service, fetches the metric histories that each enabled condition
 * needs, and runs the judge rule to produce one result per DIMM. execute first rejects the whole
 * batch when there are no DIMMs or any DIMM lacks an onboard time, which is what lets the fetch
 * methods call get on that time. For each DIMM, the fetch steps fill a map keyed by metric name
 * and leave out the keys of disabled conditions. Each query window starts no earlier than the
 * DIMM's onboard time.
 */
package com.velvera.ssm.domain.pfa.memory;

import com.velvera.ssm.common.DateTimeSupport;
import com.velvera.ssm.repository.pfa.memory.MemoryInfo;
import com.velvera.ssm.repository.pfa.memory.MemoryInfoRepository;
import com.velvera.ssm.repository.pfa.memory.MemoryMetric;
import com.velvera.ssm.repository.pfa.memory.MemoryMetricRepository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryPFAnalyzer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryPFAnalyzer.class);
    /**
     * Captures the digits after m or M as group 1, e.g. "m7d3" yields 7; the digits after d are
     * matched but not used.
     */
    private static final Pattern ECC_PATTERN = Pattern.compile("[mM](\\d+)(d)(\\d+)");
    private static final String COLLECTING_MEM_MSG = "DIMM info is not yet available to determine the service status.";

    private final MemoryInfoRepository memoryInfoRepository;
    private final MemoryMetricRepository memoryMetricRepository;
    private final DateTimeSupport dateTimeProvider;

    public MemoryPFAnalyzer(MemoryInfoRepository memoryInfoRepository,
                            MemoryMetricRepository memoryMetricRepository,
                            DateTimeSupport dateTimeProvider) {
        this.memoryInfoRepository = memoryInfoRepository;
        this.memoryMetricRepository = memoryMetricRepository;
        this.dateTimeProvider = dateTimeProvider;
    }

    /**
     * Results come back in the order the repository returned the DIMMs, and an exception in one
     * DIMM's fetch or judge aborts the whole stream.
     */
    public List<JudgeResult> execute(int hostOid, int serviceOid, JudgeFlagRule rule)
            throws MemoryInfoUnavailableException {
        LOGGER.debug("Start to execute MemoryPFAnalyzer...");

        List<MemoryInfo> memoryInfos = memoryInfoRepository.getMemoryInfos(hostOid, serviceOid);
        checkMemsAndOnBoardTimeExist(memoryInfos);

        return memoryInfos.stream()
                .map(mem -> doJudge(rule, mem, serviceOid))
                .collect(Collectors.toList());
    }

    private static void checkMemsAndOnBoardTimeExist(List<MemoryInfo> memoryInfos)
            throws MemoryInfoUnavailableException {
        // A single DIMM without an onboard time fails the entire host, not just that DIMM.
        if ( (memoryInfos.isEmpty()) || (doesMemInfoOnBoardTimeNotExist(memoryInfos))) {
            throw new MemoryInfoUnavailableException(COLLECTING_MEM_MSG);
        }
    }

    private static boolean doesMemInfoOnBoardTimeNotExist(List<MemoryInfo> memoryInfos) {
        return memoryInfos.stream().anyMatch(mem -> !mem.getOnboardTime().isPresent());
    }

    private JudgeResult doJudge(JudgeFlagRule rule, MemoryInfo mem, int serviceOid) {
        final JudgeFlagConditions conditions = rule.getJudgeFlagConditions();
        Map<String, List<MemoryMetric>> metricMap = fetchMetrics(conditions, mem, serviceOid);
        return rule.judge(mem, metricMap);
    }

    private Map<String, List<MemoryMetric>> fetchMetrics(
            JudgeFlagConditions conditions,
            MemoryInfo mem,
            int serviceOid) {
        // The keys are cecc_event, uecc_event, dimm_temp and ppr_status, and a disabled condition
        // leaves its key absent. The temperature and PPR rules read a missing key as an empty
        // list.
        Map<String, List<MemoryMetric>> metricMap = new HashMap<>();
        fetchCECCMetric(conditions, metricMap, mem, serviceOid);
        fetchUECCMetric(conditions, metricMap, mem, serviceOid);
        fetchOverTemperatureMetric(conditions, metricMap, mem, serviceOid);
        fetchPPRFailedMetric(conditions, metricMap, mem, serviceOid);

        return metricMap;
    }

    private void fetchCECCMetric(JudgeFlagConditions conditions,
            Map<String, List<MemoryMetric>> metricMap,
            MemoryInfo mem,
            int serviceOid) {
        if (!conditions.isCECCThresholdEnabled()) {
            return;
        }

        final String memLocation = mem.getLocationIdentifier();
        // get relies on execute having already rejected DIMMs without an onboard time; called
        // otherwise, it throws NoSuchElementException.
        final Date onboardTime = mem.getOnboardTime().get();
        // The CECC threshold string supplies the window, e.g. "m30d5" gives a 30-day lookback. A
        // string without the pattern gives 0, so the query starts at the current time or the
        // onboard time, whichever is later.
        final int ceccDays = getECCTimeWindow(conditions.getCECCThreshold());
        List<MemoryMetric> metrics = getMetricRecords(
                serviceOid,
                "cecc_event", memLocation,
                ceccDays, onboardTime);
        metricMap.put("cecc_event", metrics);
    }

    private void fetchUECCMetric(JudgeFlagConditions conditions,
            Map<String, List<MemoryMetric>> metricMap,
            MemoryInfo mem,
            int serviceOid) {
        if (!conditions.isUECCThresholdEnabled()) {
            return;
        }

        final String memLocation = mem.getLocationIdentifier();
        final Date onboardTime = mem.getOnboardTime().get();
        final int ueccDays = getECCTimeWindow(conditions.getUECCThreshold());
        List<MemoryMetric> metrics = getMetricRecords(
                serviceOid,
                "uecc_event", memLocation,
                ueccDays, onboardTime);
        metricMap.put("uecc_event", metrics);
    }

    private void fetchOverTemperatureMetric(JudgeFlagConditions conditions,
            Map<String, List<MemoryMetric>> metricMap,
            MemoryInfo mem,
            int serviceOid) {
        if (!conditions.isDaysOfOverTemperatureThresholdEnabled()) {
            return;
        }

        final String memLocation = mem.getLocationIdentifier();
        final Date onboardTime = mem.getOnboardTime().get();
        // The over-temperature window is the day count itself, the same number of days the
        // temperature rule uses to size its required sample count.
        final int overTemperatureDays = conditions.getDaysOfOverTemperatureThreshold();
        List<MemoryMetric> metrics = getMetricRecords(
                serviceOid,
                "dimm_temp", memLocation,
                overTemperatureDays, onboardTime);
        metricMap.put("dimm_temp", metrics);
    }

    private void fetchPPRFailedMetric(JudgeFlagConditions conditions,
            Map<String, List<MemoryMetric>> metricMap,
            MemoryInfo mem,
            int serviceOid) {
        if (!conditions.isPPRFailedEnabled()) {
            return;
        }

        // PPR status has no lookback window: every record since the onboard time is fetched, so
        // the rule can pick the latest one.
        final Optional<Date> startTime = mem.getOnboardTime();
        final String memLocation = mem.getLocationIdentifier();
        startTime.ifPresent(onboardTime -> {
            List<MemoryMetric> metrics = memoryMetricRepository.getMemoryMetric(
                    serviceOid,
                    "ppr_status", memLocation,
                    onboardTime);
            metricMap.put("ppr_status", metrics);
        });
    }

    private List<MemoryMetric> getMetricRecords(
            int serviceOid,
            String merticName,
            String memLocation,
            int timeWindow,
            Date onboardTime) {
        Date startTime = getBeforeDate(timeWindow, onboardTime);
        LOGGER.debug("Query metrics from: {}, timeWindow: {}", startTime, timeWindow);
        return memoryMetricRepository.getMemoryMetric(
                serviceOid,
                merticName,
                memLocation,
                startTime);
    }

    // Start of the query window: 'day' days before now, but never earlier than the onboard time.
    private Date getBeforeDate(int day, Date onboardTime) {
        // Converts through the system default time zone in both directions, so the day subtraction
        // follows local calendar days.
        LocalDateTime now = dateTimeProvider.getNow()
                .toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDateTime();

        // Example: a now of 10:30:15.7 minus 7 days gives 10:30:15 seven days earlier. If the DIMM
        // was onboarded 3 days ago, the onboard time is returned instead.
        LocalDateTime before = now.minusDays(day).truncatedTo(ChronoUnit.SECONDS);
        Date beforeDate = Date.from(before.atZone(ZoneId.systemDefault()).toInstant());

        if (beforeDate.before(onboardTime)) {
            return onboardTime;
        }
        return beforeDate;
    }

    // Takes the number following 'm' in the threshold string as the time window; 0 if it does not match.
    private static int getECCTimeWindow(String val) {
        Matcher m = ECC_PATTERN.matcher(val);
        if (m.find()) {
            // Only the first match counts, and a digit run too long for an int makes parseInt
            // throw NumberFormatException.
            return Integer.parseInt(m.group(1));
        }
        return 0;
    }
}
