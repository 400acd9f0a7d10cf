/*
 * Firmware types, each paired with a display label. MCU_CAPSULE's label differs from its constant
 * name.
 */
package com.velvera.ssm.domain.fwmgt;

/**
 * firmware type for firmware management service
 */
public enum FwType {
    BIOS("BIOS"),
    BMC("BMC"),
    MCU_CAPSULE("MCU");

    private final String displayName;

    private FwType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Matches the constant name, not the display label, and returns null for an unknown or null
     * name; for example, parse("MCU") yields null.
     */
    public static FwType parse(String name) {
        for (FwType fwType: FwType.values()) {
            if (fwType.name().equals(name)) {
                return fwType;
            }
        }

        return null;
    }

    public String getDisplayName() {
        return displayName;
    }
}
