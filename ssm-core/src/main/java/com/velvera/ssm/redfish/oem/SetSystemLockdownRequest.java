/*
 * PATCH body that carries the lockdown flag under the JSON name SysLockdownEnabled, even though
 * its Java property is named systemLockdown.
 */
package com.velvera.ssm.redfish.oem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PATCH body that turns the system lockdown on or off.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SetSystemLockdownRequest {
    /**
     * Boxed, so leaving it unset sends {} rather than false.
     */
    @JsonProperty("SysLockdownEnabled")
    private Boolean systemLockdown;

    public Boolean getSystemLockdown() {
        return systemLockdown;
    }

    public void setSystemLockdown(Boolean systemLockdown) {
        this.systemLockdown = systemLockdown;
    }
}
