/*
 * Jackson maps one listed device of the unit onto this class. The name and status are text, and
 * the alert settings arrive as a nested object mapped to SeverityResource. Fields are read from
 * the @JsonProperty name or an alias and have getters only. A missing key leaves a String or the
 * nested object null.
 */
package com.velvera.ssm.cdu.gateway.restapi.resource;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One device of the unit (pump, leak detector, liquid level...) as its REST API lists it.
 */
public class DeviceResource implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("Name")
    @JsonAlias({"name"})
    private String name;

    @JsonProperty("Status")
    @JsonAlias({"status"})
    private String status;

    /**
     * Nested object; null when the body has no alert level under any of its names.
     */
    @JsonProperty("AlertLevel")
    @JsonAlias({"alertLevel", "alert_level"})
    private SeverityResource alertLevel;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public SeverityResource getAlertLevel() {
        return alertLevel;
    }

    /**
     * Which states of the device send an alert (trap).
     */
    public static class SeverityResource implements Serializable {
        /**
         * Holds three trap switches read from the nested alert-level object.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Primitive boolean, so a key missing from the body leaves it false.
         */
        @JsonProperty("TrapEnabled")
        @JsonAlias({"trapEnabled", "trap_enabled"})
        private boolean trapEnabled;

        /**
         * Read under three spellings; false when absent.
         */
        @JsonProperty("OkTrapEnabled")
        @JsonAlias({"okTrapEnabled", "ok_trap_enabled"})
        private boolean okTrapEnabled;

        /**
         * Read under three spellings; false when absent.
         */
        @JsonProperty("LowTrapEnabled")
        @JsonAlias({"lowTrapEnabled", "low_trap_enabled"})
        private boolean lowTrapEnabled;

        public boolean isTrapEnabled() {
            return trapEnabled;
        }

        public boolean isOkTrapEnabled() {
            return okTrapEnabled;
        }

        public boolean isLowTrapEnabled() {
            return lowTrapEnabled;
        }
    }
}
