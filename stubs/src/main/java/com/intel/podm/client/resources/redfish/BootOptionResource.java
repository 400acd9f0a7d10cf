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
 * Redfish BootOption.
 */
@OdataTypes({"#BootOption(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)BootOption"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class BootOptionResource extends ExternalServiceResourceImpl {
    @JsonProperty("BootOptionReference")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> bootOptionReference = Ref.unassigned();

    @JsonProperty("DisplayName")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> displayName = Ref.unassigned();

    @JsonProperty("UefiDevicePath")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> uefiDevicePath = Ref.unassigned();

    @JsonProperty("BootOptionEnabled")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> bootOptionEnabled = Ref.unassigned();

    public Ref<String> getBootOptionReference() {
        return bootOptionReference;
    }

    public Ref<String> getDisplayName() {
        return displayName;
    }

    public Ref<String> getUefiDevicePath() {
        return uefiDevicePath;
    }

    public Ref<Boolean> getBootOptionEnabled() {
        return bootOptionEnabled;
    }
}
