/*
 * Holds string constants for hardware labels: a drive slot prefix, an NVMe name, bank label
 * formats and a DIMM locator pattern.
 */
package com.velvera.ssm.sysinfo;

public interface Consts {
    String HDD_PREFIX = "Slot.";
    String NVME = "NVMe";

    String HBM_BANK_LABEL_STR_FORMAT = "P%s_Bank%s";
    String BANK_LABEL_STR_FORMAT = "P%s_Node%s_Channel%s_Dimm%s";

    /**
     * Matches P1-DIMMA2 with groups 2=1, 3=A, 4=2; for DIMMB3 the optional P groups are null.
     */
    String DEVICE_LOCATOR_TO_METRIC_LOCATION_REGEX = "(P(\\d+)-)?DIMM([A-Z])(\\d+)";
}
