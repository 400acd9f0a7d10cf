/*
 * Serializable value object for one firmware component, written to JSON under the lower camel case
 * names given on each field. The CPLD factories fill it from a firmware inventory entry.
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One firmware component of a host as the component inventory shows it.
 */
public class FwInventoryComponent implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    /**
     * Holds the empty string, not null, when the CPLD factories find no version in the inventory
     * entry.
     */
    @JsonProperty("fwVersion")
    private String fwVersion;

    @JsonProperty("updatable")
    private Boolean updatable;

    /**
     * The CPLD factories set it from FwInventoryType.getType() of the factory's own type, not from
     * the inventory entry.
     */
    @JsonProperty("targetedComponent")
    private String targetedComponent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public Boolean getUpdatable() {
        return updatable;
    }

    public void setUpdatable(Boolean updatable) {
        this.updatable = updatable;
    }

    public String getTargetedComponent() {
        return targetedComponent;
    }

    public void setTargetedComponent(String targetedComponent) {
        this.targetedComponent = targetedComponent;
    }
}
