/*
 * Forwards each call, with the same arguments, to the static method of the same name in
 * com.velvera.ssm.common.measure.MeasureUtil; it adds no logic of its own.
 */
package com.velvera.ssm.common;

public final class MeasureUtil {
    public static void tracePerformance(StringBuffer sb, long... times) {
        com.velvera.ssm.common.measure.MeasureUtil.tracePerformance(sb, times);
    }

    public static void tracePerformanceNs(StringBuffer sb, long... times) {
        com.velvera.ssm.common.measure.MeasureUtil.tracePerformanceNs(sb, times);
    }

    public static void tracePerformance(StringBuffer sb, String[] fields,long... times) {
        com.velvera.ssm.common.measure.MeasureUtil.tracePerformance(sb, fields, times);
    }

    public static void tracePerformanceNs(StringBuffer sb, String[] fields, long... times) {
        com.velvera.ssm.common.measure.MeasureUtil.tracePerformanceNs(sb, fields, times);
    }
}
