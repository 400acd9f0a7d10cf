/*
 * Jackson writes it as a PATCH body holding only the IndicatorLED property; since null fields are
 * omitted, an unset LED yields an empty JSON object.
 */
package com.velvera.ssm.redfish.computersystem;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.IndicatorLed;

/**
 * PATCH body that sets the indicator (identify) LED of a system.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LocationIndicatorModificationRequest {
    @JsonProperty("IndicatorLED")
    private IndicatorLed indicatorLED;

    public IndicatorLed getIndicatorLED() {
        return indicatorLED;
    }

    public void setIndicatorLED(IndicatorLed indicatorLED) {
        this.indicatorLED = indicatorLED;
    }
}
