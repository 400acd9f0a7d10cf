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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Redfish PCIeDevice.
 */
@OdataTypes({"#PCIeDevice(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)PCIeDevice"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class PcieDeviceResource extends ExternalServiceResourceImpl {
    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("Model")
    private String model;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    @JsonProperty("PartNumber")
    private String partNumber;

    @JsonProperty("FirmwareVersion")
    private String firmwareVersion;

    @JsonProperty("DeviceType")
    private String deviceType;

    @JsonProperty("Status")
    private Status status;

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Status getStatus() {
        return status;
    }

    @JsonProperty("PCIeFunctions")
    private ODataId pcieFunctions;

    @JsonProperty("Oem")
    private Map<String, Object> oem = new LinkedHashMap<>();

    public ODataId getPcieFunctions() {
        return pcieFunctions;
    }

    /**
     * The vendor object under "Oem" (the first one), as plain maps and lists.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getSystemOem() {
        if (oem == null) {
            return new LinkedHashMap<>();
        }
        for (Object value : oem.values()) {
            if (value instanceof Map) {
                return (Map<String, Object>) value;
            }
        }
        return new LinkedHashMap<>();
    }
}
