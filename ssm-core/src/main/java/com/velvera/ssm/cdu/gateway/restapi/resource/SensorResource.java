/*
 * Jackson maps one listed sensor of the unit onto this class. Name, status, value and unit are
 * text. The alert and warning thresholds are two nested objects of the same LevelResource type.
 * Each field accepts its @JsonProperty name or an alias, and a missing key leaves it null.
 */
package com.velvera.ssm.cdu.gateway.restapi.resource;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One sensor of the unit as its REST API lists it; the value comes as text.
 */
public class SensorResource implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("Name")
    @JsonAlias({"name"})
    private String name;

    @JsonProperty("Status")
    @JsonAlias({"status"})
    private String status;

    /**
     * Kept as the raw text from the body; nothing here parses it as a number or joins it with
     * unit.
     */
    @JsonProperty("Value")
    @JsonAlias({"value"})
    private String value;

    @JsonProperty("Unit")
    @JsonAlias({"unit"})
    private String unit;

    /**
     * alertLevel and warningLevel share one type, and either is null when its key is missing.
     */
    @JsonProperty("AlertLevel")
    @JsonAlias({"alertLevel", "alert_level"})
    private LevelResource alertLevel;

    @JsonProperty("WarningLevel")
    @JsonAlias({"warningLevel", "warning_level"})
    private LevelResource warningLevel;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public LevelResource getAlertLevel() {
        return alertLevel;
    }

    public LevelResource getWarningLevel() {
        return warningLevel;
    }

    /**
     * A threshold level of the sensor and whether crossing it sends an alert (trap).
     */
    public static class LevelResource implements Serializable {
        /**
         * Holds one threshold of a sensor as read from the nested object.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The threshold value is also kept as text, so any number parsing or comparison happens
         * elsewhere.
         */
        @JsonProperty("Value")
        @JsonAlias({"value"})
        private String value;

        /**
         * Primitive boolean, false when the key is missing.
         */
        @JsonProperty("TrapEnabled")
        @JsonAlias({"trapEnabled", "trap_enabled"})
        private boolean trapEnabled;

        public String getValue() {
            return value;
        }

        public boolean isTrapEnabled() {
            return trapEnabled;
        }
    }
}
