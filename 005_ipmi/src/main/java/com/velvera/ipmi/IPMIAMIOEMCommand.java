package com.velvera.ipmi;

/**
 * Vendor requests of AMI-based BMC firmware.
 */
public class IPMIAMIOEMCommand extends IPMICommand {

    public IPMIAMIOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Firmware update state: 0 = no update in progress.
     *
     * @return the state, or -1 when it could not be read
     */
    public int getFirmwareUpdateStatus() {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "ami.fw.update.status");
        if (!isOK(response) || response.data.length == 0) {
            return -1;
        }
        return response.data[0] & 0xFF;
    }
}
