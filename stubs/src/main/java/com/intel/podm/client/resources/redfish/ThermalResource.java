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
 * Redfish Thermal (the resource before ThermalSubsystem).
 */
@OdataTypes({"#Thermal(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Thermal"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThermalResource extends ExternalServiceResourceImpl {
    @JsonProperty("Temperatures")
    private List<TemperatureItem> temperaturesList = new ArrayList<>();

    @JsonProperty("Fans")
    private List<ThermalFanItem> fansList = new ArrayList<>();

    public List<TemperatureItem> getTemperaturesList() {
        return temperaturesList;
    }

    public List<ThermalFanItem> getFansList() {
        return fansList;
    }
}
