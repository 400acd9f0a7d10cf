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
 * The "Thresholds" object of a Redfish Sensor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Thresholds {
    @JsonProperty("UpperCaution")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Threshold> upperCaution = Ref.unassigned();

    @JsonProperty("UpperCritical")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Threshold> upperCritical = Ref.unassigned();

    @JsonProperty("UpperFatal")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Threshold> upperFatal = Ref.unassigned();

    @JsonProperty("LowerCaution")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Threshold> lowerCaution = Ref.unassigned();

    @JsonProperty("LowerCritical")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Threshold> lowerCritical = Ref.unassigned();

    @JsonProperty("LowerFatal")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Threshold> lowerFatal = Ref.unassigned();

    public Ref<Threshold> getUpperCaution() {
        return upperCaution;
    }

    public Ref<Threshold> getUpperCritical() {
        return upperCritical;
    }

    public Ref<Threshold> getUpperFatal() {
        return upperFatal;
    }

    public Ref<Threshold> getLowerCaution() {
        return lowerCaution;
    }

    public Ref<Threshold> getLowerCritical() {
        return lowerCritical;
    }

    public Ref<Threshold> getLowerFatal() {
        return lowerFatal;
    }
}
