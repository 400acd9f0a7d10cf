/*
 * Jackson-bound model of a BIOS attribute registry: the top level holds Id, RegistryVersion and
 * the nested RegistryEntries object, whose Attributes array getAttributes exposes directly.
 * Unknown JSON properties are ignored at every level. The list getters substitute an empty list
 * when the JSON set a list to null, so callers can iterate without null checks.
 */
package com.velvera.ssm.redfish.registry.biosattribute;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A Redfish BIOS attribute registry: the attributes the BIOS has, with their names, display names,
 * current values and allowed values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BiosAttributeRegistry {
    @JsonProperty("Id")
    private String id;

    @JsonProperty("RegistryVersion")
    private String registryVersion;

    /**
     * Initialised so that a registry without RegistryEntries still yields an empty attribute list;
     * an explicit null in the JSON replaces this default, which getAttributes handles.
     */
    @JsonProperty("RegistryEntries")
    private RegistryEntries registryEntries = new RegistryEntries();

    public String getId() {
        return id;
    }

    public String getRegistryVersion() {
        return registryVersion;
    }

    /**
     * Returns the deserialized list itself when present, so changes to it change this registry;
     * the fallback is a new list on each call, and changes to it are lost.
     */
    public List<Attributes> getAttributes() {
        return registryEntries == null || registryEntries.attributes == null ? new ArrayList<>()
                : registryEntries.attributes;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class RegistryEntries {
        @JsonProperty("Attributes")
        private List<Attributes> attributes = new ArrayList<>();
    }

    /**
     * One BIOS attribute.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        @JsonProperty("AttributeName")
        private String attributeName;

        @JsonProperty("DisplayName")
        private String displayName;

        @JsonProperty("Type")
        private String type;

        @JsonProperty("CurrentValue")
        private String currentValue;

        @JsonProperty("DefaultValue")
        private String defaultValue;

        /**
         * Boxed, so null means the registry did not state ReadOnly, which is different from false.
         */
        @JsonProperty("ReadOnly")
        private Boolean readOnly;

        @JsonProperty("Value")
        private List<Value> value = new ArrayList<>();

        public String getAttributeName() {
            return attributeName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getType() {
            return type;
        }

        public String getCurrentValue() {
            return currentValue;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public Boolean getReadOnly() {
            return readOnly;
        }

        /**
         * The allowed values of an enumeration attribute; empty for other types.
         */
        public List<Value> getValue() {
            // Same rule as getAttributes: an explicit null Value array in the JSON gives a fresh
            // empty list, not null.
            return value == null ? new ArrayList<>() : value;
        }
    }

    /**
     * One allowed value of an enumeration attribute.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Value {
        @JsonProperty("ValueName")
        private String valueName;

        @JsonProperty("ValueDisplayName")
        private String valueDisplayName;

        public String getValueName() {
            return valueName;
        }

        public String getValueDisplayName() {
            return valueDisplayName;
        }
    }
}
