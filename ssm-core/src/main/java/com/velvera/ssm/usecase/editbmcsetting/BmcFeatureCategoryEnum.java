/*
 * Lists BMC setting categories, each paired with a display label, and maps a label back to its
 * constant.
 */
package com.velvera.ssm.usecase.editbmcsetting;

import java.util.Arrays;

public enum BmcFeatureCategoryEnum {
  NTP("NTP"),
  SSDP("SSDP"),
  LLDP("LLDP"),
  IPACCESS("IP Access Control"),
  SMCRAKP("SMC RAKP"),
  DATETIME("Date Time");

  private BmcFeatureCategoryEnum(String category) {
    this.name = category;
  }

  private String name;

  /**
   * Compares labels exactly and case-sensitively: "IP Access Control" gives IPACCESS, while
   * "IPACCESS" or null gives null.
   */
  public static BmcFeatureCategoryEnum getEnum(String aName) {
    return Arrays.stream(BmcFeatureCategoryEnum.values())
        .filter(v -> v.name.equals(aName)).findFirst().orElse(null);
  }
}
