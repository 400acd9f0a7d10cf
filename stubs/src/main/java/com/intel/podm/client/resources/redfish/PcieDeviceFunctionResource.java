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
 * Redfish PCIeFunction.
 */
@OdataTypes({"#PCIeFunction(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)PCIeFunction"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class PcieDeviceFunctionResource extends ExternalServiceResourceImpl {
    @JsonProperty("DeviceClass")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> deviceClass = Ref.unassigned();

    @JsonProperty("FunctionType")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> functionType = Ref.unassigned();

    @JsonProperty("VendorId")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> vendorId = Ref.unassigned();

    @JsonProperty("DeviceId")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> deviceId = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    public Ref<String> getDeviceClass() {
        return deviceClass;
    }

    public Ref<String> getFunctionType() {
        return functionType;
    }

    public Ref<String> getVendorId() {
        return vendorId;
    }

    public Ref<String> getDeviceId() {
        return deviceId;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    @JsonProperty("Links")
    private Links links = new Links();

    @JsonProperty("Oem")
    private java.util.Map<String, Object> oem = new java.util.LinkedHashMap<>();

    /**
     * The vendor object under "Oem" (the first one), as plain maps and lists.
     */
    @SuppressWarnings("unchecked")
    public java.util.Map<String, Object> getSystemOem() {
        if (oem != null) {
            for (Object value : oem.values()) {
                if (value instanceof java.util.Map) {
                    return (java.util.Map<String, Object>) value;
                }
            }
        }
        return new java.util.LinkedHashMap<>();
    }

    public Iterable<ResourceSupplier> getEthernetInterfaces() {
        return toSuppliers(links.ethernetInterfaces);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Links {
        @JsonProperty("EthernetInterfaces")
        private List<ODataId> ethernetInterfaces = new ArrayList<>();
    }
}
