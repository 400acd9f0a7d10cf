package com.velvera.ipmi;

/**
 * Opens and closes an authenticated IPMI LAN session with a BMC.
 */
public interface ISessionController {
    /**
     * Establishes a session with the BMC of the config at the config's privilege level.
     *
     * @return the interface of the active session, or null when the session could not be
     *         established (the reason is put on {@link MessageCenter})
     */
    IPMINetworkInterface startup(IPMIInterfaceConfig config);

    /**
     * Closes the session (Close Session command) and its socket.
     *
     * @return true when the BMC confirmed the close
     */
    boolean closeSession();
}
