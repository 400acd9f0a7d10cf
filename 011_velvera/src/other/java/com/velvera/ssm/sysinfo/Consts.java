/*
 * Shared strings for slot, NVMe and DIMM labelling, including a DIMM locator pattern.
 */
package com.velvera.ssm.sysinfo;

public interface Consts {

  String HDD_PREFIX = "Slot.";

  String NVME = "NVMe";

  String BANK_LABEL_STR_FORMAT = "P%s_Node%s_Channel%s_Dimm%s";

  String DEVICE_LOCATOR_TO_METRIC_LOCATION_REGEX = "(P(\\d+)-)?DIMM([A-Z])(\\d+)";
}
