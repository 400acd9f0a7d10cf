/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Redfish Power (the resource before PowerSubsystem).
 */
@OdataTypes({"#Power(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Power"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasePowerResource extends ExternalServiceResourceImpl {
    @JsonProperty("Voltages")
    private List<VoltageItem> voltagesList = new ArrayList<>();

    @JsonProperty("PowerSupplies")
    private List<PowerSupplyItem> powerSuppliesList = new ArrayList<>();

    public List<VoltageItem> getVoltagesList() {
        return voltagesList;
    }

    public List<PowerSupplyItem> getPowerSuppliesList() {
        return powerSuppliesList;
    }

    @JsonProperty("PowerControl")
    private List<PowerControlItem> powerControls = new ArrayList<>();

    /**
     * The power controls are embedded in the payload, so their suppliers hand them back as read.
     */
    public Iterable<ResourceSupplier> getPowerControls() {
        return toEmbeddedSuppliers(powerControls);
    }
}
