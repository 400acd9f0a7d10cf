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
import com.intel.podm.common.types.PowerSupplyType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.List;

/**
 * Redfish PowerSupply (under PowerSubsystem).
 */
@OdataTypes({"#PowerSupply(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)PowerSupply"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class PowerSupplyResource extends ExternalServiceResourceImpl {
    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    @JsonProperty("PowerSupplyType")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<PowerSupplyType> powerSupplyType = Ref.unassigned();

    @JsonProperty("PowerCapacityWatts")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<BigDecimal> powerCapacityWatts = Ref.unassigned();

    @JsonProperty("Model")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> model = Ref.unassigned();

    @JsonProperty("Manufacturer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> manufacturer = Ref.unassigned();

    @JsonProperty("FirmwareVersion")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> firmwareVersion = Ref.unassigned();

    @JsonProperty("SerialNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> serialNumber = Ref.unassigned();

    @JsonProperty("PartNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> partNumber = Ref.unassigned();

    @JsonProperty("Location")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Location> location = Ref.unassigned();

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<PowerSupplyType> getPowerSupplyType() {
        return powerSupplyType;
    }

    public Ref<BigDecimal> getPowerCapacityWatts() {
        return powerCapacityWatts;
    }

    public Ref<String> getModel() {
        return model;
    }

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    public Ref<String> getFirmwareVersion() {
        return firmwareVersion;
    }

    public Ref<String> getSerialNumber() {
        return serialNumber;
    }

    public Ref<String> getPartNumber() {
        return partNumber;
    }

    public Ref<Location> getLocation() {
        return location;
    }

    @JsonProperty("Metrics")
    private ODataId metrics;

    public ResourceSupplier getMetrics() {
        return toSupplier(metrics);
    }
}
