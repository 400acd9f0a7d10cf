/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Redfish ChassisType; read and written as its Redfish string value.
 */
public enum ChassisType {
    RACK("Rack"),
    BLADE("Blade"),
    ENCLOSURE("Enclosure"),
    STAND_ALONE("StandAlone"),
    RACK_MOUNT("RackMount"),
    CARD("Card"),
    CARTRIDGE("Cartridge"),
    ROW("Row"),
    POD("Pod"),
    EXPANSION("Expansion"),
    SIDECAR("Sidecar"),
    ZONE("Zone"),
    SLED("Sled"),
    SHELF("Shelf"),
    DRAWER("Drawer"),
    MODULE("Module"),
    COMPONENT("Component"),
    IP_BASED_DRIVE("IPBasedDrive"),
    RACK_GROUP("RackGroup"),
    STORAGE_ENCLOSURE("StorageEnclosure"),
    IMMERSION_TANK("ImmersionTank"),
    HEAT_EXCHANGER("HeatExchanger"),
    POWER_STRIP("PowerStrip"),
    OTHER("Other");

    private final String value;

    ChassisType(String value) {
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
    public static ChassisType fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (ChassisType e : values()) {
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
