/*
 * Declares optional device identifiers. Each default returns an empty string, so an implementer
 * overrides only the IDs its raw data holds.
 */
package com.velvera.ssm.sysinfo.smbios.table;

/**
 * Device descriptor data interface.
 */
public interface DeviceDescriptorData {
    /**
     * Shown implementations differ in format: colon-joined hex bytes or unsigned decimal.
     */
    default String getVendorId() {
        return "";
    }

    default String getSubVendorId() {
        return "";
    }

    default String getDeviceId() {
        return "";
    }

    default String getSubDeviceId() {
        return "";
    }

    default String getProductId() {
        return "";
    }

    default String getSerialNumber() {
        return "";
    }

    default String getMacAddress() {
        return "";
    }
}
