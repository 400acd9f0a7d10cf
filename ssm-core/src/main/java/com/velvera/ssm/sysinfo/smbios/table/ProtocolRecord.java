/*
 * Common view of a protocol record: its type label and byte length.
 */
package com.velvera.ssm.sysinfo.smbios.table;

public interface ProtocolRecord {
    String getProtocolType();
    int getRecordLength();
}
