/*
 * Maps warning-level metrics to the remedy text printed in the Warning section.
 */
package com.velvera.ssm.presenter.pfa.memory;

import com.velvera.ssm.domain.pfa.PFAMetricsEnum;

/**
 * Warning metric remedy enumeration
 */
public enum WarningRemedyEnum {
  PERFORM_SELF_HEALTH(PFAMetricsEnum.MEM_ECC, "To repair memory errors, including UECC and CECC types, go to "
      + "execute \"Perform Memory Self-Healing\" to see if the UECC and ECC symptoms "
      + "could be eased."),
  MEMORY_COOLING(PFAMetricsEnum.MEM_TEMPERATURE, "It is possible that DIMMs temperature is high. Check your "
      + "cooling components such as fans and air shrouds for proper operation and "
      + "placement.");

  private PFAMetricsEnum metric;
  private String message;

  WarningRemedyEnum(PFAMetricsEnum metric, String message) {
    this.metric = metric;
    this.message = message;
  }

  /**
   * Scans the constants in declaration order and returns the message of the first one whose metric
   * matches. Any other metric, including null, yields an empty string, which the presenter drops.
   */
  public static String getRemedyMessage(PFAMetricsEnum metric) {
    for (WarningRemedyEnum item : WarningRemedyEnum.values()) {
      if (item.getMetric() == metric) {
        return item.getMessage();
      }
    }
    return "";
  }

  public PFAMetricsEnum getMetric() {
    return metric;
  }

  public String getMessage() {
    return message;
  }
}
