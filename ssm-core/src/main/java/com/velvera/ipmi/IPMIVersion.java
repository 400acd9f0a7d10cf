package com.velvera.ipmi;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Picks the session controller for a BMC from its Get Channel Authentication Capabilities answer:
 * RMCP+ (IPMI v2.0) when the BMC supports it, else IPMI v1.5.
 */
public class IPMIVersion {

    public static ISessionController getSessionController(IPMIInterfaceConfig config) {
        Boolean v2 = supportsIPMI20(config);
        if (v2 != null && !v2) {
            return new RMCPSessionController();
        }
        // IPMI v2.0, or the BMC did not answer: RMCP+ reports its own failure on startup.
        return new RMCPPlusSessionController();
    }

    /**
     * @return true/false from the BMC's answer, null when it did not answer
     */
    public static Boolean supportsIPMI20(IPMIInterfaceConfig config) {
        try {
            InetAddress address = InetAddress.getByName(config.getIp());
            // Channel 0Eh = this channel; bit 7 asks for the IPMI v2.0 extended data.
            IPMIMessage response = RMCPPlus.sendSessionless(address, config.getPort(),
                    Math.max(1, config.getTimeout()) * 1000, config.getRetry(),
                    new IPMIMessage((byte) (0x06 << 2), (byte) 0x38, new byte[] { (byte) 0x8E, config.getPrivilege() }));
            if (response == null) {
                return null;
            }
            if (response.completionCode != 0 || response.data.length < 4) {
                // A v1.5-only BMC rejects the v2.0 request bit.
                return Boolean.FALSE;
            }
            boolean extended = (response.data[1] & 0x80) != 0;
            return extended && (response.data[3] & 0x02) != 0;
        } catch (UnknownHostException e) {
            MessageCenter.getInstance().put("Unknown host " + config.getIp());
            return null;
        }
    }
}
