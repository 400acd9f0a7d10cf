/*
 * Holds host discovery string constants: a command name for each of four discovery kinds, a reply
 * for a host that is missing or already added, and a success heading ending in ": ".
 */
package com.velvera.ssm.server.web.rest.host;

public final class HostDiscoveryConsts {

    /**
     * The private constructor keeps the holder from being instantiated.
     */
    private HostDiscoveryConsts() {
    }
    
    // Discovery Commands 
    public static final String DISCOVERY_IPMI_COMMAND       = "Discover IPMI Host";

    public static final String DISCOVERY_REDFISH_COMMAND    = "Discover Redfish Host";

    public static final String DISCOVERY_AGENTLESS_COMMAND    = "Discover Agentless Host";
    
    public static final String DISCOVERY_AGENTMANAGED_COMMAND    = "Discover Agent Managed Host";
    
    // Command responses
    public static final String HOST_NOT_FOUND_MSG            = "Host is not found or is already added.";

    public static final String SUCCESS_TITLE            = "Hosts successfully discovered: ";
    
}
