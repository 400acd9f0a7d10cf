/*
 * Carries a single computer system value, TotalPhysicalMemory, as JSON text.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of computer system, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ComputerSystemRestBean {
    /**
     * A string, so the amount is copied as given with no numeric form enforced; it is omitted
     * under the JsonMapper when null.
     */
    @JsonProperty("TotalPhysicalMemory")
    private String totalPhysicalMemory;

    public String getTotalPhysicalMemory() {
        return totalPhysicalMemory;
    }

    public void setTotalPhysicalMemory(String totalPhysicalMemory) {
        this.totalPhysicalMemory = totalPhysicalMemory;
    }
}
