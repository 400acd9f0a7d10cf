package com.velvera.ipmi;

/**
 * Requests of a chassis management module (CMM) or BMC that the text commands run their session
 * through.
 */
public class IPMICMMOEMCommand extends IPMICommand {

    public IPMICMMOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Whether the firmware reports the system lockdown mode as enabled (first data byte 1).
     * Firmware without lockdown support (no answer to the request) is taken as not locked.
     */
    public boolean isSystemLockdown() {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "system.lockdown.status");
        return isOK(response) && response.data.length > 0 && response.data[0] == 0x01;
    }
}
