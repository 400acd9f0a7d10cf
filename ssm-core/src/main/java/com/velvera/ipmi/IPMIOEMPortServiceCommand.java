package com.velvera.ipmi;

/**
 * Port service requests of the BMC firmware: service ports and the stunnel (TLS tunnel) support
 * used by the remote console.
 */
public class IPMIOEMPortServiceCommand extends IPMICommand {

    public IPMIOEMPortServiceCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Port number of a service.
     *
     * @param service firmware service index (e.g. 2 = remote console)
     * @return the port
     */
    public int getPort(byte service) throws IPMIException {
        byte[] d = OEMCommandTable.sendChecked(ipmiInterface, "port.service.get", service);
        if (d.length < 2) {
            throw new IPMIException("Short port service response");
        }
        return (d[0] & 0xFF) | ((d[1] & 0xFF) << 8);
    }

    /** Whether the firmware tunnels its remote console ports through stunnel. */
    public boolean checkStunnelSupport() {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "port.service.stunnel");
        return isOK(response) && response.data.length > 0 && response.data[0] != 0;
    }

    /** Stunnel protocol version of the firmware; 0 when not reported. */
    public int checkStunenelVer() {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "port.service.stunnel.version");
        if (!isOK(response) || response.data.length == 0) {
            return 0;
        }
        return response.data[0] & 0xFF;
    }
}
