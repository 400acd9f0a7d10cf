/*
 * PATCH body that sets only the next-boot memory health check value. A null value is left out, so
 * an unset request is written as an empty object.
 */
package com.velvera.ssm.redfish.oem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PATCH body of the memory health check setting for the next boot.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SetMemoryHealthCompRequest {
    /**
     * The text is sent exactly as set, with no check against the known settings.
     */
    @JsonProperty("MemoryHealthCompNext")
    private String memoryHealthCompNext;

    public String getMemoryHealthCompNext() {
        return memoryHealthCompNext;
    }

    public void setMemoryHealthCompNext(String memoryHealthCompNext) {
        this.memoryHealthCompNext = memoryHealthCompNext;
    }
}
