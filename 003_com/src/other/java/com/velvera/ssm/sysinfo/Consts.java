/*
 * Holds string constants shared by the system-information code.
 */
package com.velvera.ssm.sysinfo;

public interface Consts {
    String HDD_PREFIX = "Slot.";
    String NVME = "NVMe";
}
