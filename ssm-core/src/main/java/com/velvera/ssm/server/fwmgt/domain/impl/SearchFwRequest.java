/*
 * Request body Gson serializes for a repository search: target holds BUNDLE or one type name,
 * fwIds the bios/bmc ids, and version is set only for MCU_CAPSULE.
 */
package com.velvera.ssm.server.fwmgt.domain.impl;

import java.util.List;

class SearchFwRequest{
    private List<String> target;
    private FwIds fwIds;
    private String version;

    public void setTarget(List<String> target) {
        this.target = target;
    }

    public void setFwIds(FwIds fwIds) {
        this.fwIds = fwIds;
    }

    public List<String> getTarget() {
        return target;
    }

    public FwIds getFwIds() {
        return fwIds;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
