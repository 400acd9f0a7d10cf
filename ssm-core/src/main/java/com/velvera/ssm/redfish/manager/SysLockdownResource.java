/*
 * Read model of the BMC's system lockdown flag. The Ref stays unassigned when the property is
 * missing or null, so an unassigned value means "not reported", not false.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * The system lockdown state of the BMC.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SysLockdownResource {
    @JsonProperty("SysLockdownEnabled")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> sysLockdownEnabled = Ref.unassigned();

    public Ref<Boolean> getSysLockdownEnabled() {
        return sysLockdownEnabled;
    }
}
