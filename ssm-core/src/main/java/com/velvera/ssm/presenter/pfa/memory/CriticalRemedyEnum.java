/*
 * Pairs a critical-level metric with the remedy text printed in the Critical section. The
 * presenter passes every related metric of a critical result through getRemedyMessage and
 * deduplicates the texts.
 */
package com.velvera.ssm.presenter.pfa.memory;

import com.velvera.ssm.domain.pfa.PFAMetricsEnum;

/**
 * Critical metric remedy enumeration
 */
public enum CriticalRemedyEnum {
  REMOVE_FAILED_DIMM(PFAMetricsEnum.MEM_PPR,
      "Remove any DIMMs that function improperly at your earliest convenience.");

  private PFAMetricsEnum metric;
  private String message;

  CriticalRemedyEnum(PFAMetricsEnum metric, String message) {
    this.metric = metric;
    this.message = message;
  }

  public static String getRemedyMessage(PFAMetricsEnum metric) {
    return REMOVE_FAILED_DIMM.getMessage();
  }

  public PFAMetricsEnum getMetric() {
    return metric;
  }

  public String getMessage() {
    return message;
  }
}
