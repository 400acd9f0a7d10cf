/*
 * Read-only model of the BMC's smart power setting, filled by Jackson from a Redfish body. Both
 * properties start as Ref.unassigned() and stay that way when the body omits them. Unknown
 * properties are ignored.
 */
package com.velvera.ssm.redfish.smartpower;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * The smart power setting of the BMC.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SmartPowerResource {
    @JsonProperty("Option")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> option = Ref.unassigned();

    @JsonProperty("MaxPowerSaving")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> maxPowerSaving = Ref.unassigned();

    public Ref<String> getOption() {
        return option;
    }

    public Ref<String> getMaxPowerSaving() {
        return maxPowerSaving;
    }
}
