package com.velvera.ssm.bmc.oem;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PATCH body that switches the OEM RAKP mode of the BMC (the Redfish side of ConfigSmcRakpCommand).
 * Null fields are omitted when serialized.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RakpCommandResource {

    public static final String ENABLED = "Enabled";
    public static final String DISABLED = "Disabled";

    @JsonProperty("Mode")
    private String mode;

    public RakpCommandResource() {
    }

    public RakpCommandResource(boolean enable) {
        this.mode = enable ? ENABLED : DISABLED;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
