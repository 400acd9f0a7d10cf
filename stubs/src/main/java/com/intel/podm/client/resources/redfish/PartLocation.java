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
 * Redfish Resource.PartLocation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PartLocation {
    @JsonProperty("LocationOrdinalValue")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> locationOrdinalValue = Ref.unassigned();

    @JsonProperty("LocationType")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> locationType = Ref.unassigned();

    @JsonProperty("ServiceLabel")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> serviceLabel = Ref.unassigned();

    @JsonProperty("Orientation")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> orientation = Ref.unassigned();

    public Ref<Integer> getLocationOrdinalValue() {
        return locationOrdinalValue;
    }

    public Ref<String> getLocationType() {
        return locationType;
    }

    public Ref<String> getServiceLabel() {
        return serviceLabel;
    }

    public Ref<String> getOrientation() {
        return orientation;
    }
}
