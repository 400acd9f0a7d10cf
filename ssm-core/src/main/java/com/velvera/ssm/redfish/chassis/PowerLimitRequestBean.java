package com.velvera.ssm.redfish.chassis;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PATCH body of a Redfish Control (power limit): the control mode and, when set, the set point in
 * watts.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PowerLimitRequestBean {
    @JsonProperty("ControlMode")
    private final String controlMode;

    @JsonProperty("SetPoint")
    private final Integer setPoint;

    public PowerLimitRequestBean(String controlMode, Integer setPoint) {
        this.controlMode = controlMode;
        this.setPoint = setPoint;
    }

    public String getControlMode() {
        return controlMode;
    }

    public Integer getSetPoint() {
        return setPoint;
    }
}
