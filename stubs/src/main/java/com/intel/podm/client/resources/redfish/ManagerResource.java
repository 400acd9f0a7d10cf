/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.WebClientRequestException;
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
 * Redfish Manager.
 */
@OdataTypes({"#Manager(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Manager"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ManagerResource extends ExternalServiceResourceImpl {
    @JsonProperty("FirmwareVersion")
    private String firmwareVersion;

    @JsonProperty("DateTime")
    private String dateTime;

    @JsonProperty("DateTimeLocalOffset")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> dateTimeLocalOffset = Ref.unassigned();

    @JsonProperty("ManagerType")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> managerType = Ref.unassigned();

    @JsonProperty("Model")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> model = Ref.unassigned();

    @JsonProperty("UUID")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> uuid = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getDateTime() {
        return dateTime;
    }

    public Ref<String> getDateTimeLocalOffset() {
        return dateTimeLocalOffset;
    }

    public Ref<String> getManagerType() {
        return managerType;
    }

    public Ref<String> getModel() {
        return model;
    }

    public Ref<String> getUuid() {
        return uuid;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    @JsonProperty("EthernetInterfaces")
    private ODataId ethernetInterfaces;

    @JsonProperty("Oem")
    private Oem oem = new Oem();

    /**
     * The manager's network interfaces, read from its EthernetInterfaces collection.
     */
    public Iterable<ResourceSupplier> getEthernetInterfaces() throws WebClientRequestException {
        return processMembersListResource(ethernetInterfaces);
    }

    public ResourceSupplier getNtpResourceSupplier() {
        return supplierOrFail(oem.vendor.ntp, "NTP");
    }

    public ResourceSupplier getLldpResourceSupplier() {
        return supplierOrFail(oem.vendor.lldp, "LLDP");
    }

    /**
     * The link of the vendor system lockdown resource, unassigned when the manager has none.
     */
    public Ref<String> getSysLockdownURI() {
        ODataId link = oem.vendor.sysLockdown;
        return link != null && link.toString() != null ? Ref.of(link.toString()) : Ref.unassigned();
    }

    /**
     * A supplier whose get() fails with an IllegalStateException cause when the manager has no such
     * link, so that callers can tell "not supported" from a request failure.
     */
    private ResourceSupplier supplierOrFail(ODataId link, String what) {
        if (link != null && link.toUri() != null) {
            return toSupplier(link);
        }
        return new ResourceSupplier(getWebClient(), getUri()) {
            @Override
            public <T extends com.intel.podm.client.resources.ExternalServiceResource> T get()
                    throws WebClientRequestException {
                throw new WebClientRequestException("Manager has no " + what + " link", getUri(),
                        new IllegalStateException(what + " is not supported"));
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Oem extends RedfishOem {
        @JsonProperty("Supermicro")
        private VendorOem vendor = new VendorOem();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VendorOem {
        @JsonProperty("NTP")
        private ODataId ntp;

        @JsonProperty("LLDP")
        private ODataId lldp;

        @JsonProperty("SysLockdown")
        private ODataId sysLockdown;
    }
}
