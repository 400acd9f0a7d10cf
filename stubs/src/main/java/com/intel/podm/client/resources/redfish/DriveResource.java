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
import com.intel.podm.common.types.MediaType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.List;

/**
 * Redfish Drive.
 */
@OdataTypes({"#Drive(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Drive"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class DriveResource extends ExternalServiceResourceImpl {
    @JsonProperty("Revision")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> revision = Ref.unassigned();

    @JsonProperty("CapableSpeedGbs")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<BigDecimal> capableSpeedGbs = Ref.unassigned();

    @JsonProperty("MediaType")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<MediaType> mediaType = Ref.unassigned();

    @JsonProperty("Model")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> model = Ref.unassigned();

    @JsonProperty("SerialNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> serialNumber = Ref.unassigned();

    @JsonProperty("CapacityBytes")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Long> capacityBytes = Ref.unassigned();

    @JsonProperty("Manufacturer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> manufacturer = Ref.unassigned();

    @JsonProperty("PartNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> partNumber = Ref.unassigned();

    @JsonProperty("Protocol")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> protocol = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    @JsonProperty("PhysicalLocation")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<PhysicalLocation> physicalLocation = Ref.unassigned();

    public Ref<String> getRevision() {
        return revision;
    }

    public Ref<BigDecimal> getCapableSpeedGbs() {
        return capableSpeedGbs;
    }

    public Ref<MediaType> getMediaType() {
        return mediaType;
    }

    public Ref<String> getModel() {
        return model;
    }

    public Ref<String> getSerialNumber() {
        return serialNumber;
    }

    public Ref<Long> getCapacityBytes() {
        return capacityBytes;
    }

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    public Ref<String> getPartNumber() {
        return partNumber;
    }

    public Ref<String> getProtocol() {
        return protocol;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<PhysicalLocation> getPhysicalLocation() {
        return physicalLocation;
    }

    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public Ref<Integer> getOtherErrCount() {
        return oem.vendor.otherErrCount;
    }

    public Ref<Integer> getPredFailCount() {
        return oem.vendor.predFailCount;
    }

    public Ref<Integer> getMediaErrCount() {
        return oem.vendor.mediaErrCount;
    }

    public Ref<String> getFirwareState() {
        return oem.vendor.firmwareState;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Oem extends RedfishOem {
        @JsonProperty("Supermicro")
        private VendorOem vendor = new VendorOem();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VendorOem {
        @JsonProperty("OtherErrCount")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<Integer> otherErrCount = Ref.unassigned();

        @JsonProperty("PredFailCount")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<Integer> predFailCount = Ref.unassigned();

        @JsonProperty("MediaErrCount")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<Integer> mediaErrCount = Ref.unassigned();

        @JsonProperty("FirmwareState")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> firmwareState = Ref.unassigned();
    }
}
