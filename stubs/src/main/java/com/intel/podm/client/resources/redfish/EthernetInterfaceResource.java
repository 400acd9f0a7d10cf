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
import com.intel.podm.common.types.net.MacAddress;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Redfish EthernetInterface.
 */
@OdataTypes({"#EthernetInterface(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)EthernetInterface"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class EthernetInterfaceResource extends ExternalServiceResourceImpl {
    @JsonProperty("MACAddress")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<MacAddress> macAddress = Ref.unassigned();

    @JsonProperty("PermanentMACAddress")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> permanentMacAddress = Ref.unassigned();

    @JsonProperty("InterfaceEnabled")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> interfaceEnabled = Ref.unassigned();

    @JsonProperty("HostName")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> hostName = Ref.unassigned();

    @JsonProperty("FQDN")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> fqdn = Ref.unassigned();

    @JsonProperty("SpeedMbps")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> speedMbps = Ref.unassigned();

    @JsonProperty("LinkStatus")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> linkStatus = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    @JsonProperty("IPv4Addresses")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<IpV4AddressObject>> ipV4Addresses = Ref.unassigned();

    @JsonProperty("IPv4StaticAddresses")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<IpV4AddressObject>> ipV4StaticAddresses = Ref.unassigned();

    @JsonProperty("IPv6Addresses")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<IpV6AddressObject>> ipV6Addresses = Ref.unassigned();

    @JsonProperty("IPv6StaticAddresses")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<IpV6AddressObject>> ipV6StaticAddresses = Ref.unassigned();

    public Ref<MacAddress> getMacAddress() {
        return macAddress;
    }

    public Ref<String> getPermanentMacAddress() {
        return permanentMacAddress;
    }

    public Ref<Boolean> getInterfaceEnabled() {
        return interfaceEnabled;
    }

    public Ref<String> getHostName() {
        return hostName;
    }

    public Ref<String> getFqdn() {
        return fqdn;
    }

    public Ref<Integer> getSpeedMbps() {
        return speedMbps;
    }

    public Ref<String> getLinkStatus() {
        return linkStatus;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<List<IpV4AddressObject>> getIpV4Addresses() {
        return ipV4Addresses;
    }

    public Ref<List<IpV4AddressObject>> getIpV4StaticAddresses() {
        return ipV4StaticAddresses;
    }

    public Ref<List<IpV6AddressObject>> getIpV6Addresses() {
        return ipV6Addresses;
    }

    public Ref<List<IpV6AddressObject>> getIpV6StaticAddresses() {
        return ipV6StaticAddresses;
    }
}
