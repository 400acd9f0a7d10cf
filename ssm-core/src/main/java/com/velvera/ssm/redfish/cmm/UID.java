package com.velvera.ssm.redfish.cmm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * State of a node's UID (identify) light as the CMM reads and writes it.
 */
public enum UID {
    ON("On"),
    OFF("Off");

    private final String value;

    UID(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static UID fromValue(String value) {
        for (UID uid : values()) {
            if (uid.value.equalsIgnoreCase(value)) {
                return uid;
            }
        }
        return null;
    }
}
