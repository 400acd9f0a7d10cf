/*
 * Memory attributes, each mapped to a source column name by MemoryInfoCreator's mapping.
 */
package com.velvera.ssm.repository.pfa.memory;

public enum SystemInfoMemoryDisplayName {
    DEVICE_LOCATOR,
    BANK_LABEL,
    SERIAL_NUMBER,
    CAPACITY,
    PART_NUMBER,
    ;
}
