package com.velvera.ipmi;

/**
 * An IPMI interface reached over the LAN (UDP port 623).
 */
public interface IPMINetworkInterface extends IPMIInterface {
    /**
     * Closes the UDP socket without closing the session.
     */
    void closeSocket();
}
