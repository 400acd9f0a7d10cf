package com.velvera.ssm.agent.plugin.processor;

import com.velvera.ssm.agent.shell.healthinfo.IConstants;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: Get CPU status time in BIOS DMI Log
 *
 */
public class CPUStatusProvider implements IConstants {
    private static Logger logger = LoggerFactory.getLogger(CPUStatusProvider.class);

    /**
     * The CPU failure entries are read once at construction, limited by "2y", and reused by every
     * fetch on this instance.
     */
    private Map<LogErrorTypeEnum, List<String>> mBiosLogMap = null;
    private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;
    public static final String DEFAULT_CHECK_CONDITION = "p1d1";

    public CPUStatusProvider() {
        mBiosLogMap = BiosLogUtil.readBiosLogFromFile(mBiosLogPath, "2y");
    }

    public CPUStatusProvider(String path) {
        mBiosLogMap = BiosLogUtil.readBiosLogFromFile(path, "2y");
    }

    /**
     * Common method to fetch CPU Status
     *
     * @param cpuName the name of CPU
     * @param handle the index of CPU to be checked, "-1" for unknown CPU
     * @param condition the condition of CPU checking
     * @param builder in order to add check message to output message
     * @return the result of CPU status
     */
    public ExitCodeEnum fetchCPUStatus(String cpuName, String handle, String condition, StringBuffer builder) {
        logger.debug("Fetch CPU Status: {}, {}, {}", cpuName, handle, condition);
        // A null or empty condition falls back to "p1d1".
        if (condition == null || condition.isEmpty()) {
            condition = DEFAULT_CHECK_CONDITION;
        }
        Map<String, BiosLogCondition> conditionMap = BiosLogUtil.createBiosLogConditionMap(condition);
        // The condition must yield a "p" entry; it supplies both the start date and the failure
        // threshold.
        String startDateStr = conditionMap.get("p").dateLimitStr;

        List<String> dmiEventLogs = mBiosLogMap.get(LogErrorTypeEnum.CPU_FAILURE);

        List<DMIEventLog> matchedLogs = BiosLogUtil.convertDmiEventLogs(startDateStr, dmiEventLogs);

        int errorCount = 0, threshold = conditionMap.get("p").failNum;
        List<String> detail = new ArrayList<String>();

        // Each log counts at most once. It matches when its handler appears in the CPU name,
        // ignoring case; otherwise it matches when its CpuIndex equals handle. With handle "-1",
        // entries whose CpuIndex is "NA" also match. An empty handler is contained in every name,
        // so it matches any CPU.
        for (DMIEventLog log : matchedLogs) {
            String bios = log.getRawData();
            if (cpuName.toLowerCase().contains(log.getHandler().trim().toLowerCase())) {
                errorCount++;
                detail.add(bios);
            } else {
                Map<String, Object> dataMap = log.getJsonData();
                if(null != dataMap && dataMap.containsKey("CpuIndex")) {
                    String cpuIndex = dataMap.get("CpuIndex").toString();
                    if (handle.equals(cpuIndex)) {
                        errorCount++;
                        detail.add(bios);
                    } else if (handle.equals("-1") && cpuIndex.equals("NA")){
                        // Special case to see if the CPU index cannot be found in DMI entry.
                        errorCount++;
                        detail.add(bios);
                    }
                }
            }
        }
        // If we found CPU error and the CPU name cannot be found in DMI, use "unknown"
        if (handle.equals("-1") && errorCount == 0) {
            return ExitCodeEnum.OK;
        } else if (handle.equals("-1")) {
            builder.append(", CPU unknown: ");
        } else {
            builder.append(", CPU").append(handle).append(": ");
        }
        builder.append(errorCount).append(" time(s) in ").append(DateUtil.getDurationString(startDateStr));

        if (errorCount > 0) {
            builder.append(", message:");
            for (int i = 0; i < detail.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(" ").append(detail.get(i));
            }
        }

        // The threshold is exceeded only when the count is strictly greater: with a threshold of
        // 1, one error is OK and two are CRITICAL.
        if (errorCount > threshold) {
            return ExitCodeEnum.CRITICAL;
        }
        return ExitCodeEnum.OK;
    }

}
