/*
 * Describes one BIOS setting argument for an update request: its name, type and default value, all
 * strings under capitalized JSON keys and written through the "fieldsFilter" Jackson filter.
 */
package com.velvera.ssm.server.web.rest.host;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: update bios arguments, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class UpdateBiosArgumentsRestBean {
    @JsonProperty("Name")
    private String name;

    @JsonProperty("Type")
    private String type;

    /**
     * Kept as a String whatever Type says; nothing here converts it or checks it against the type.
     */
    @JsonProperty("DefaultValue")
    private String defaultValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
