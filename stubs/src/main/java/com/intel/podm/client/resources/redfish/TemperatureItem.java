/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.List;

/**
 * One entry of "Temperatures" in a Redfish Thermal resource.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemperatureItem {
    @JsonProperty("@odata.id")
    private String oDataId;

    @JsonProperty("MemberId")
    private String memberId;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Status")
    private Status status;

    @JsonProperty("SensorNumber")
    private Integer sensorNumber;

    @JsonProperty("ReadingCelsius")
    private BigDecimal readingCelsius;

    @JsonProperty("UpperThresholdNonCritical")
    private BigDecimal upperThresholdNonCritical;

    @JsonProperty("UpperThresholdCritical")
    private BigDecimal upperThresholdCritical;

    @JsonProperty("UpperThresholdFatal")
    private BigDecimal upperThresholdFatal;

    @JsonProperty("LowerThresholdNonCritical")
    private BigDecimal lowerThresholdNonCritical;

    @JsonProperty("LowerThresholdCritical")
    private BigDecimal lowerThresholdCritical;

    @JsonProperty("LowerThresholdFatal")
    private BigDecimal lowerThresholdFatal;

    public String getoDataId() {
        return oDataId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public Status getStatus() {
        return status;
    }

    public Integer getSensorNumber() {
        return sensorNumber;
    }

    public BigDecimal getReadingCelsius() {
        return readingCelsius;
    }

    public BigDecimal getUpperThresholdNonCritical() {
        return upperThresholdNonCritical;
    }

    public BigDecimal getUpperThresholdCritical() {
        return upperThresholdCritical;
    }

    public BigDecimal getUpperThresholdFatal() {
        return upperThresholdFatal;
    }

    public BigDecimal getLowerThresholdNonCritical() {
        return lowerThresholdNonCritical;
    }

    public BigDecimal getLowerThresholdCritical() {
        return lowerThresholdCritical;
    }

    public BigDecimal getLowerThresholdFatal() {
        return lowerThresholdFatal;
    }
}
