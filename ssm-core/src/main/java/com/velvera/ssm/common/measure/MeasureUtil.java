/*
 * Appends to a StringBuffer the elapsed time between consecutive timestamps, one tab-indented line
 * per gap labelled with field names or t0, t1 and so on, then a first-to-last total.
 */
package com.velvera.ssm.common.measure;

public final class MeasureUtil {

  public static void tracePerformance(StringBuffer sb, long... times) {
    tracePerformance(sb, null, times);
  }

  public static void tracePerformanceNs(StringBuffer sb, long... times) {
    tracePerformanceNs(sb, null, times);
  }

  /**
   * When fields is given it needs at least times.length entries. For example, times 100, 150, 400
   * give t0->t1= 50 ms, t1->t2= 250 ms and total time=300 ms.
   */
  public static void tracePerformance(StringBuffer sb, String[] fields, long... times) {
    if (times.length == 0) {
      return;
    }

    for (int i = 0; i < times.length - 1; ++i) {
      long duration = times[i + 1] - times[i];

      sb.append("\t");
      if (fields != null) {
        sb.append(fields[i]).append("->").append(fields[i + 1]);
      } else {
        sb.append("t").append(i).append("->").append("t").append(i + 1);
      }

      sb.append("= ");
      sb.append(duration).append(" ms\n");
    }

    long total = times[times.length - 1] - times[0];
    sb.append("\t").append("total time=").append(total).append(" ms\n");
  }

  /**
   * Takes nanosecond stamps and divides by 1e6, so a gap of 2500000 prints as 2.5 ms.
   */
  public static void tracePerformanceNs(StringBuffer sb, String[] fields, long... times) {
    if (times.length == 0) {
      return;
    }

    for (int i = 0; i < times.length - 1; ++i) {
      long duration = times[i + 1] - times[i];

      sb.append("\t");
      if (fields != null) {
        sb.append(fields[i]).append("->").append(fields[i + 1]);
      } else {
        sb.append("t").append(i).append("->").append("t").append(i + 1);
      }

      sb.append("=");
      sb.append(duration / 1e6).append(" ms\n");
    }

    long total = times[times.length - 1] - times[0];
    sb.append("\t").append("total time=").append(total / 1e6).append(" ms\n");
  }
}
