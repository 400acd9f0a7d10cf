/*
 * Jackson binding for capsule JSON holding an active and a staged CapsuleMCU under the keys
 * activate_mcu and staging_mcu. Null fields are omitted when it is written back out.
 */
package com.velvera.ssm.dao.systemInfo.mapper.bios;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CapsuleInfo {

    @JsonProperty("activate_mcu")
    private CapsuleMCU activateMCU;

    @JsonProperty("staging_mcu")
    private CapsuleMCU stagingMCU;

    public CapsuleMCU getActivateMCU() {
        return this.activateMCU;
    }

    public CapsuleMCU getStagingMCU() {
        return this.stagingMCU;
    }

    public void setActivateMCU(CapsuleMCU activateMCU) {
        this.activateMCU = activateMCU;
    }

    public void setStagingMCU(CapsuleMCU stagingMCU) {
        this.stagingMCU = stagingMCU;
    }
}
