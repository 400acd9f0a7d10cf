package com.velvera.ssm.server.web.rest.systeminfo;


import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class ComputerSystemRestBean {
    @JsonProperty("TotalPhysicalMemory")
    private String totalPhysicalMemory;

    public String getTotalPhysicalMemory() {
        return totalPhysicalMemory;
    }

    public void setTotalPhysicalMemory(String totalPhysicalMemory) {
        this.totalPhysicalMemory = totalPhysicalMemory;
    }
}
