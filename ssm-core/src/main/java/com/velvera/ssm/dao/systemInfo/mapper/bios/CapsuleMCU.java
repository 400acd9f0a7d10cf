package com.velvera.ssm.dao.systemInfo.mapper.bios;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One MCU capsule entry of the BIOS capsule information; only its version is kept.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CapsuleMCU {

    @JsonProperty("ver")
    private String ver;

    public String getVer() {
        return this.ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
