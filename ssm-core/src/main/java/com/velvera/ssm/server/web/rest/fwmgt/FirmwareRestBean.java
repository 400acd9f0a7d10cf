/*
 * Data holder for one firmware entry, serialized by Jackson under the capitalized property names
 * FwType, Version and BuiltDate.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FirmwareRestBean {
    @JsonProperty("FwType")
    private String fwType;

    @JsonProperty("Version")
    private String version;

    /**
     * Built date is kept as a plain string; no date parsing or format check happens in this bean.
     */
    @JsonProperty("BuiltDate")
    private String builtDate;

    public String getBuiltDate() {
        return builtDate;
    }

    public void setBuiltDate(String builtDate) {
        this.builtDate = builtDate;
    }

    public String getFwType() {
        return fwType;
    }

    public void setFwType(String fwType) {
        this.fwType = fwType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
