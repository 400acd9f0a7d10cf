/*
 * Mapped both ways: reading ignores unknown properties, and writing leaves out every field that is
 * still null, so a reset request carries only the fields its caller set.
 */
package com.velvera.ssm.redfish.chassis;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.actions.IntrusionType;

/**
 * The Redfish "PhysicalSecurity" object of a chassis: read from the chassis and sent to reset the
 * intrusion sensor.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhysicalSecurity {
    @JsonProperty("IntrusionSensor")
    private IntrusionType intrusionSensor;

    /**
     * A boxed Integer rather than an int, so an unset number stays null and is left out of the
     * request instead of going out as 0.
     */
    @JsonProperty("IntrusionSensorNumber")
    private Integer intrusionSensorNumber;

    /**
     * Kept as the plain string the service uses; no value is checked here.
     */
    @JsonProperty("IntrusionSensorReArm")
    private String intrusionSensorReArm;

    public IntrusionType getIntrusionSensor() {
        return intrusionSensor;
    }

    /**
     * Setting this to null drops IntrusionSensor from the written body.
     */
    public void setIntrusionSensor(IntrusionType intrusionSensor) {
        this.intrusionSensor = intrusionSensor;
    }

    public Integer getIntrusionSensorNumber() {
        return intrusionSensorNumber;
    }

    public void setIntrusionSensorNumber(Integer intrusionSensorNumber) {
        this.intrusionSensorNumber = intrusionSensorNumber;
    }

    public String getIntrusionSensorReArm() {
        return intrusionSensorReArm;
    }

    public void setIntrusionSensorReArm(String intrusionSensorReArm) {
        this.intrusionSensorReArm = intrusionSensorReArm;
    }
}
