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
     */
    public int getFirmwareUpdateStatus() throws IPMIException {
        byte[] d = OEMCommandTable.sendChecked(ipmiInterface, "ami.fw.update.status");
        if (d.length == 0) {
            throw new IPMIException("Empty firmware update status response");
        }
        return d[0] & 0xFF;
    }
}
