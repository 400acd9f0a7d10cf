package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Reports the heap memory the agent's JVM uses, in MB, against optional warning and critical limits
 * (the admin plugin's "usedheap" check). A limit is a number of MB, or a percentage of the maximum
 * heap when it ends with "%".
 */
public final class HeapInfo {

    private static final long MB = 1024L * 1024L;

    private HeapInfo() { }

    /**
     * @param warning  warning limit, or null for none
     * @param critical critical limit, or null for none
     * @return CRITICAL when the used heap is above the critical limit, else WARNING when it is above
     *         the warning limit, else OK; UNKNOWN when a limit cannot be read.
     */
    public static IPluginState getUsedHeap(String warning, String critical) {
        Runtime rt = Runtime.getRuntime();
        long used = rt.totalMemory() - rt.freeMemory();
        long max = rt.maxMemory();

        BigDecimal usedMB = new BigDecimal(used).divide(new BigDecimal(MB), 2, RoundingMode.HALF_UP);
        BigDecimal maxMB = new BigDecimal(max).divide(new BigDecimal(MB), 2, RoundingMode.HALF_UP);
        String summary = "Used heap = " + usedMB.toPlainString() + " MB (max " + maxMB.toPlainString() + " MB)";

        Double warnMB;
        Double critMB;
        try {
            warnMB = toMB(warning, max);
            critMB = toMB(critical, max);
        } catch (NumberFormatException e) {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid limit: " + e.getMessage() + ". " + summary);
        }

        double usedValue = usedMB.doubleValue();
        if (critMB != null && usedValue > critMB.doubleValue()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, summary);
        }
        if (warnMB != null && usedValue > warnMB.doubleValue()) {
            return new PluginStateImpl(ExitCodeEnum.WARNING, summary);
        }
        return new PluginStateImpl(ExitCodeEnum.OK, summary);
    }

    private static Double toMB(String limit, long maxBytes) {
        if (limit == null || limit.trim().length() == 0) {
            return null;
        }
        String value = limit.trim();
        if (value.endsWith("%")) {
            double percent = Double.parseDouble(value.substring(0, value.length() - 1).trim());
            return Double.valueOf((double) maxBytes / MB * percent / 100.0);
        }
        return Double.valueOf(Double.parseDouble(value));
    }
}
