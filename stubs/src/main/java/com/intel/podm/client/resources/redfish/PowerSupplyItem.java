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
import com.intel.podm.common.types.PowerSupplyType;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.List;

/**
 * One entry of "PowerSupplies" in a Redfish Power resource.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PowerSupplyItem {
    @JsonProperty("@odata.id")
    private String oDataId;

    @JsonProperty("MemberId")
    private String memberId;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Status")
    private Status status;

    @JsonProperty("PowerSupplyType")
    private PowerSupplyType powerSupplyType;

    @JsonProperty("LineInputVoltageType")
    private String lineInputVoltageType;

    @JsonProperty("LineInputVoltage")
    private BigDecimal lineInputVoltage;

    @JsonProperty("PowerCapacityWatts")
    private BigDecimal powerCapacityWatts;

    @JsonProperty("LastPowerOutputWatts")
    private BigDecimal lastPowerOutputWatts;

    @JsonProperty("Model")
    private String model;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("FirmwareVersion")
    private String firmwareVersion;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    @JsonProperty("PartNumber")
    private String partNumber;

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

    public PowerSupplyType getPowerSupplyType() {
        return powerSupplyType;
    }

    public String getLineInputVoltageType() {
        return lineInputVoltageType;
    }

    public BigDecimal getLineInputVoltage() {
        return lineInputVoltage;
    }

    public BigDecimal getPowerCapacityWatts() {
        return powerCapacityWatts;
    }

    public BigDecimal getLastPowerOutputWatts() {
        return lastPowerOutputWatts;
    }

    public String getModel() {
        return model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }
}
