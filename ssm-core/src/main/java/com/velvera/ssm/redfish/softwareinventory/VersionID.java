/*
 * Maps the object nested under a firmware entry's vendor Oem, as SwInventoryResource.AmdOem reads
 * it. Each property starts unassigned and stays so when absent, and unknown properties are
 * ignored.
 */
package com.velvera.ssm.redfish.softwareinventory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * The "VersionID" object some vendors put under a firmware entry's Oem, with the full version.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionID {
    @JsonProperty("Version")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> version = Ref.unassigned();

    @JsonProperty("ReleaseDate")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> releaseDate = Ref.unassigned();

    public Ref<String> getVersion() {
        return version;
    }

    public Ref<String> getReleaseDate() {
        return releaseDate;
    }
}
