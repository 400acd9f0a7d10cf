package com.velvera.ssm.dao.bios.internal;

/**
 * How the BIOS is flashed. AUTO lets the factories decide from the board; UNKNOWN is a configured
 * value that names no method, and is treated like AUTO.
 */
public enum FlashBiosMethodEnum {
    AUTO,
    SUM_SMI,
    SAA_SMI,
    SUM_RHI,
    REDFISH_FLASH,
    UNKNOWN;

    /**
     * Case-insensitive; '-' counts as '_'. A value naming no method gives UNKNOWN.
     */
    public static FlashBiosMethodEnum parse(String value) {
        if (value == null) {
            return UNKNOWN;
        }
        String name = value.trim().replace('-', '_');
        for (FlashBiosMethodEnum method : values()) {
            if (method.name().equalsIgnoreCase(name)) {
                return method;
            }
        }
        return UNKNOWN;
    }
}
