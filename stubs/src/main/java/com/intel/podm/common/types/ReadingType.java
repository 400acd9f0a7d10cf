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
public enum ReadingType {
    TEMPERATURE("Temperature"),
    HUMIDITY("Humidity"),
    POWER("Power"),
    ENERGY_KWH("EnergykWh"),
    ENERGY_JOULES("EnergyJoules"),
    ENERGY_WH("EnergyWh"),
    CHARGE_AH("ChargeAh"),
    VOLTAGE("Voltage"),
    CURRENT("Current"),
    FREQUENCY("Frequency"),
    PRESSURE("Pressure"),
    PRESSURE_KPA("PressurekPa"),
    PRESSURE_PA("PressurePa"),
    LIQUID_LEVEL("LiquidLevel"),
    ROTATIONAL("Rotational"),
    AIR_FLOW("AirFlow"),
    AIR_FLOW_CMM("AirFlowCMM"),
    LIQUID_FLOW("LiquidFlow"),
    LIQUID_FLOW_LPM("LiquidFlowLPM"),
    BAROMETRIC("Barometric"),
    ALTITUDE("Altitude"),
    PERCENT("Percent"),
    ABSOLUTE_HUMIDITY("AbsoluteHumidity"),
    HEAT("Heat");

    private final String value;

    ReadingType(String value) {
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
    public static ReadingType fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (ReadingType e : values()) {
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
