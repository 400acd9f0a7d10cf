package com.velvera.ssm.redfish.manager;

/**
 * Memory health check (PPR) settings: the current states and the requests for the next boot.
 */
public enum MemoryHealthCompsEnum {
    DISABLED("Disabled"),
    ENABLED("Enabled"),
    ONCE("Once"),
    DISABLE("Disable"),
    ENABLE("Enable"),
    PERSISTENT("Persistent");

    private final String value;

    MemoryHealthCompsEnum(String value) {
        this.value = value;
    }

    /**
     * The value as the BMC reads and writes it.
     */
    public String getName() {
        return value;
    }
}
