package com.velvera.ipmi;

/**
 * A channel to a BMC: LAN (RMCP/RMCP+) session or the local system interface.
 */
public interface IPMIInterface {
    void initialize(IPMIInterfaceConfig config);

    /**
     * Sends a request and waits for its response.
     * @return the response, or null when none came back.
     */
    IPMIMessage send(IIPMIMessage ipmiMessage);

    /**
     * @return a response received outside send, or null.
     */
    IPMIMessage receive();

    /**
     * Sends a request without waiting for a response.
     */
    void drop(IIPMIMessage ipmiMessage);
}
