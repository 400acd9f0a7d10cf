package com.velvera.ssm.redfish.event.subscribe;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * POST body of a Redfish event subscription: where the BMC posts its events and the context it
 * echoes in each of them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RedfishSubscribeBody {
    @JsonProperty("Destination")
    private String destination;

    @JsonProperty("Context")
    private String context;

    @JsonProperty("Protocol")
    private String protocol = "Redfish";

    public String getDestination() {
        return destination;
    }

    public RedfishSubscribeBody setDestination(String destination) {
        this.destination = destination;
        return this;
    }

    public String getContext() {
        return context;
    }

    public RedfishSubscribeBody setContext(String context) {
        this.context = context;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }
}
