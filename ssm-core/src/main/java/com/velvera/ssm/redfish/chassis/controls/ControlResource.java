/*
 * Read-only Jackson mapping of a Control reply: there are no setters, properties not listed are
 * dropped, and absent ones stay null.
 */
package com.velvera.ssm.redfish.chassis.controls;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Status;

import java.math.BigDecimal;

/**
 * A Redfish Control (e.g. Chassis/1/Controls/CPU_PowerLimit).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ControlResource {
    @JsonProperty("@odata.id")
    private String odataId;

    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("ControlType")
    private String controlType;

    @JsonProperty("ControlMode")
    private String controlMode;

    /**
     * BigDecimal keeps the reported number exactly, including any fraction, whereas
     * PowerLimitRequestBean sends the set point as an Integer.
     */
    @JsonProperty("SetPoint")
    private BigDecimal setPoint;

    /**
     * The unit of SetPoint and of the two bounds is given here as text and is not assumed.
     */
    @JsonProperty("SetPointUnits")
    private String setPointUnits;

    /**
     * The bounds as the service reports them; nothing in this class checks SetPoint against them.
     */
    @JsonProperty("AllowableMin")
    private BigDecimal allowableMin;

    @JsonProperty("AllowableMax")
    private BigDecimal allowableMax;

    @JsonProperty("Status")
    private Status status;

    public String getOdataId() {
        return odataId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getControlType() {
        return controlType;
    }

    public String getControlMode() {
        return controlMode;
    }

    public BigDecimal getSetPoint() {
        return setPoint;
    }

    public String getSetPointUnits() {
        return setPointUnits;
    }

    public BigDecimal getAllowableMin() {
        return allowableMin;
    }

    public BigDecimal getAllowableMax() {
        return allowableMax;
    }

    public Status getStatus() {
        return status;
    }
}
