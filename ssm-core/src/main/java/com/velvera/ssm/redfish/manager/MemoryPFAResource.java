package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * The memory PFA setting of the BMC: the current one, the one for the next boot, and the alert id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemoryPFAResource {
    @JsonProperty("MemoryPFAInit")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> memoryPfaInit = Ref.unassigned();

    @JsonProperty("MemoryPFANext")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> memoryPfaNext = Ref.unassigned();

    @JsonProperty("AlertID")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> alertId = Ref.unassigned();

    public Ref<String> getMemoryPfaInit() {
        return memoryPfaInit;
    }

    public Ref<String> getMemoryPfaNext() {
        return memoryPfaNext;
    }

    public Ref<Integer> getAlertId() {
        return alertId;
    }
}
