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
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.List;

/**
 * Redfish IPv6Address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IpV6AddressObject {
    @JsonProperty("Address")
    private String address;

    @JsonProperty("PrefixLength")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> prefixLength = Ref.unassigned();

    @JsonProperty("AddressOrigin")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> addressOrigin = Ref.unassigned();

    @JsonProperty("AddressState")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> addressState = Ref.unassigned();

    public String getAddress() {
        return address;
    }

    public Ref<Integer> getPrefixLength() {
        return prefixLength;
    }

    public Ref<String> getAddressOrigin() {
        return addressOrigin;
    }

    public Ref<String> getAddressState() {
        return addressState;
    }
}
