package com.velvera.ipmi;

/**
 * BIOS-related vendor requests of the BMC (out-of-band BIOS management key).
 */
public class IPMIX9BIOSOEMCommand extends IPMICommand {

    public IPMIX9BIOSOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** Whether the BMC supports updating the BIOS out of band. */
    public boolean checkIfSupportBIOSUpdate() throws IPMIException {
        byte[] d = OEMCommandTable.sendChecked(ipmiInterface, "bios.oob.update.support");
        return d.length > 0 && d[0] == 0x01;
    }

    /** Whether the BMC reports the out-of-band product key as activated. */
    public boolean checkIfOOBProductActivated() throws IPMIException {
        byte[] d = OEMCommandTable.sendChecked(ipmiInterface, "bios.oob.key.status");
        return d.length > 0 && d[0] == 0x01;
    }

    /**
     * Hands a product key to the BMC, which validates it.
     *
     * @return true when the BMC accepted the key
     */
    public boolean biosSetProductKey(byte[] key) {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "bios.oob.key.set", key);
        return isOK(response);
    }
}
