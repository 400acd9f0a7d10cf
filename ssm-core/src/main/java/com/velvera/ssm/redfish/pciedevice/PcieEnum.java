package com.velvera.ssm.redfish.pciedevice;

import java.util.Locale;

/**
 * Kinds of PCIe devices, told by the prefix of the device id the BMC gives them (e.g. "NIC1",
 * "GPU2").
 */
public enum PcieEnum {
    NIC("NIC"),
    GPU("GPU"),
    STORAGE("Storage"),
    OTHER("");

    private final String prefix;

    PcieEnum(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * The kind of the device with this id; OTHER when no prefix matches.
     */
    public static PcieEnum fromDeviceId(String deviceId) {
        if (deviceId == null) {
            return OTHER;
        }
        String id = deviceId.toUpperCase(Locale.ENGLISH);
        for (PcieEnum e : values()) {
            if (!e.prefix.isEmpty() && id.startsWith(e.prefix.toUpperCase(Locale.ENGLISH))) {
                return e;
            }
        }
        return OTHER;
    }
}
