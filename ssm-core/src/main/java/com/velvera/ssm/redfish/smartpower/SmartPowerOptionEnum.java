package com.velvera.ssm.redfish.smartpower;

/**
 * Smart power (power saving) options of the BMC.
 */
public enum SmartPowerOptionEnum {
    DISABLE("Disable"),
    ENABLE("Enable");

    private final String value;

    SmartPowerOptionEnum(String value) {
        this.value = value;
    }

    /**
     * The value as the BMC reads and writes it.
     */
    public String getOption() {
        return value;
    }
}
