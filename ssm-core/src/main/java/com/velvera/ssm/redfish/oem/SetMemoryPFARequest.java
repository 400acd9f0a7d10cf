/*
 * PATCH body for the memory PFA next-boot value and the alert id. Either one can be sent alone
 * because null fields are omitted; for example, setting only alertId 3 gives {"AlertID":3}.
 */
package com.velvera.ssm.redfish.oem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PATCH body of the memory PFA settings; only what is set is sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SetMemoryPFARequest {
    @JsonProperty("MemoryPFANext")
    private String memoryPfaNext;

    /**
     * An Integer rather than an int, so an unset id is null and omitted instead of being sent as
     * 0.
     */
    @JsonProperty("AlertID")
    private Integer alertId;

    public String getMemoryPfaNext() {
        return memoryPfaNext;
    }

    public void setMemoryPfaNext(String memoryPfaNext) {
        this.memoryPfaNext = memoryPfaNext;
    }

    public Integer getAlertId() {
        return alertId;
    }

    public void setAlertId(Integer alertId) {
        this.alertId = alertId;
    }
}
