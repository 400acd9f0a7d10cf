package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * The memory health check (PPR) setting of the BMC: the current one and the one for the next boot.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemoryHealthCompResource {
    @JsonProperty("MemoryHealthCompInit")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> memoryHealthCompInit = Ref.unassigned();

    @JsonProperty("MemoryHealthCompNext")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> memoryHealthCompNext = Ref.unassigned();

    public Ref<String> getMemoryHealthCompInit() {
        return memoryHealthCompInit;
    }

    public Ref<String> getMemoryHealthCompNext() {
        return memoryHealthCompNext;
    }
}
