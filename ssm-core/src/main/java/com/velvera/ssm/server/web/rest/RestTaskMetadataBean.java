/*
 * Mutable pair of a type and a value, read from and written to JSON under the keys "Type" and
 * "Value"; the no-argument constructor and setters let Jackson build it.
 */
package com.velvera.ssm.server.web.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of rest task metadata, with capitalized JSON keys.
 */
public class RestTaskMetadataBean {
    @JsonProperty("Value")
    private String value;

    @JsonProperty("Type")
    private String type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RestTaskMetadataBean() {
    }

    /**
     * Takes the type first, then the value.
     */
    public RestTaskMetadataBean(String type, String value) {
        this.type = type;
        this.value = value;
    }

}
