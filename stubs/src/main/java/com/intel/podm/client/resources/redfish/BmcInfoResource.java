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
 * The BMC information object of the BMC REST API.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BmcInfoResource {
    @JsonProperty("MACAddress")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> macAddress = Ref.unassigned();

    @JsonProperty("GUID")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> guid = Ref.unassigned();

    @JsonProperty("BoardID")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> boardId = Ref.unassigned();

    @JsonProperty("BiosRuntimeUpdate")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> biosRuntimeUpdate = Ref.unassigned();

    @JsonProperty("NewHiiVersion")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> newHiiVersion = Ref.unassigned();

    public Ref<String> getMacAddress() {
        return macAddress;
    }

    public Ref<String> getGuid() {
        return guid;
    }

    public Ref<String> getBoardId() {
        return boardId;
    }

    public Ref<String> getBiosRuntimeUpdate() {
        return biosRuntimeUpdate;
    }

    public Ref<String> getNewHiiVersion() {
        return newHiiVersion;
    }
}
