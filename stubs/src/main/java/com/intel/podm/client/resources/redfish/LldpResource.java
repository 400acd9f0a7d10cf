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
 * The BMC LLDP settings (vendor Redfish extension).
 */
@OdataTypes({"#LLDP(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)LLDP"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class LldpResource extends ExternalServiceResourceImpl {
    @JsonProperty("Enabled")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> enabled = Ref.unassigned();

    @JsonProperty("ChassisId")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> chassisId = Ref.unassigned();

    @JsonProperty("PortId")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> portId = Ref.unassigned();

    @JsonProperty("SystemName")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> systemName = Ref.unassigned();

    public Ref<Boolean> getEnabled() {
        return enabled;
    }

    public Ref<String> getChassisId() {
        return chassisId;
    }

    public Ref<String> getPortId() {
        return portId;
    }

    public Ref<String> getSystemName() {
        return systemName;
    }
}
