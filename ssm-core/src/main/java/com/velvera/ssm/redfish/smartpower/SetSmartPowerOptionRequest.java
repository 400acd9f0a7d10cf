/*
 * Holds the single field of the smart power PATCH body. With NON_NULL inclusion, an option left
 * unset is dropped from the serialized JSON rather than sent as null.
 */
package com.velvera.ssm.redfish.smartpower;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PATCH body of the smart power option.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SetSmartPowerOptionRequest {
    @JsonProperty("Option")
    private String option;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
