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
public enum State {
    ENABLED("Enabled"),
    DISABLED("Disabled"),
    STANDBY_OFFLINE("StandbyOffline"),
    STANDBY_SPARE("StandbySpare"),
    IN_TEST("InTest"),
    STARTING("Starting"),
    ABSENT("Absent"),
    UNAVAILABLE_OFFLINE("UnavailableOffline"),
    DEFERRING("Deferring"),
    QUIESCED("Quiesced"),
    UPDATING("Updating"),
    QUALIFIED("Qualified");

    private final String value;

    State(String value) {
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
    public static State fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (State e : values()) {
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
