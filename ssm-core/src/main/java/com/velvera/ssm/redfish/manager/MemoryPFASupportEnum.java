package com.velvera.ssm.redfish.manager;

/**
 * Memory predictive failure analysis (PFA) setting.
 */
public enum MemoryPFASupportEnum {
    ENABLE("Enable"),
    DISABLE("Disable");

    private final String value;

    MemoryPFASupportEnum(String value) {
        this.value = value;
    }

    /**
     * The value as the BMC reads and writes it.
     */
    public String getName() {
        return value;
    }
}
