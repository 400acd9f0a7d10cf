/*
 * Jackson target for the eject reply; unknown properties are ignored, and each field stays null
 * when the reply lacks it.
 */
package com.velvera.ssm.redfish.vm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The body a BMC replies to VirtualMedia.EjectMedia: its message, when it sends one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnmountIsoRecourse {
    @JsonProperty("error")
    private JsonNode error;

    /**
     * Kept as a raw JsonNode tree, so callers walk the message structure themselves; the same goes
     * for error and Success.
     */
    @JsonProperty("@Message.ExtendedInfo")
    private JsonNode extendedInfo;

    @JsonProperty("Success")
    private JsonNode success;

    public JsonNode getError() {
        return error;
    }

    public JsonNode getExtendedInfo() {
        return extendedInfo;
    }

    public JsonNode getSuccess() {
        return success;
    }
}
