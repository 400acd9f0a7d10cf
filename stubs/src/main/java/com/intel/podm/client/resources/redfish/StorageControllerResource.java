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
import java.util.List;

/**
 * Redfish StorageController.
 */
@OdataTypes({"#StorageController(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)StorageController"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class StorageControllerResource extends ExternalServiceResourceImpl {
    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("Model")
    private String model;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    @JsonProperty("FirmwareVersion")
    private String firmwareVersion;

    @JsonProperty("PartNumber")
    private String partNumber;

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public Ref<BiosBootMode> getBiosBootMode() {
        return oem.vendor.biosBootMode;
    }

    public Ref<String> getJbodMode() {
        return oem.vendor.jbodMode;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Oem extends RedfishOem {
        @JsonProperty("Supermicro")
        private VendorOem vendor = new VendorOem();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VendorOem {
        @JsonProperty("BIOSBootMode")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<BiosBootMode> biosBootMode = Ref.unassigned();

        @JsonProperty("JBODMode")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> jbodMode = Ref.unassigned();
    }

    /**
     * The boot mode the controller's option ROM runs in.
     */
    public enum BiosBootMode {
        LEGACY("Legacy"),
        UEFI("UEFI");

        private final String value;

        BiosBootMode(String value) {
            this.value = value;
        }

        @com.fasterxml.jackson.annotation.JsonValue
        public String getValue() {
            return value;
        }

        @com.fasterxml.jackson.annotation.JsonCreator
        public static BiosBootMode fromValue(String value) {
            for (BiosBootMode mode : values()) {
                if (mode.value.equalsIgnoreCase(value)) {
                    return mode;
                }
            }
            return null;
        }
    }
}
