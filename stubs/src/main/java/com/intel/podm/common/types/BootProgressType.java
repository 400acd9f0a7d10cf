/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Redfish enumeration; read and written as its Redfish string value.
 */
public enum BootProgressType {
    NONE("None"),
    PRIMARY_PROCESSOR_INITIALIZATION_STARTED("PrimaryProcessorInitializationStarted"),
    BUS_INITIALIZATION_STARTED("BusInitializationStarted"),
    MEMORY_INITIALIZATION_STARTED("MemoryInitializationStarted"),
    SECONDARY_PROCESSOR_INITIALIZATION_STARTED("SecondaryProcessorInitializationStarted"),
    PCI_RESOURCE_CONFIG_STARTED("PCIResourceConfigStarted"),
    SYSTEM_HARDWARE_INITIALIZATION_COMPLETE("SystemHardwareInitializationComplete"),
    SETUP_ENTERED("SetupEntered"),
    OS_BOOT_STARTED("OSBootStarted"),
    OS_RUNNING("OSRunning"),
    OEM("OEM");

    private final String value;

    BootProgressType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * The constant whose Redfish value (or name) matches, ignoring case; null when none does.
     */
    @JsonCreator
    public static BootProgressType fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (BootProgressType e : values()) {
            if (e.value.equalsIgnoreCase(value) || e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
