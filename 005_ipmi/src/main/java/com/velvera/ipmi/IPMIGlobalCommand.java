package com.velvera.ipmi;

/**
 * Global device commands (Application net function 06h, IPMI v2.0 section 20).
 */
public class IPMIGlobalCommand extends IPMICommand {
    private static final int NETFN_APP = 0x06;

    public IPMIGlobalCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** Get Device ID (cmd 01h); null on failure (reason on MessageCenter). */
    public DeviceInfo getDevice() {
        IPMIMessage response = sendCommand(NETFN_APP, 0x01);
        if (!isOK(response)) {
            MessageCenter.getInstance().put("Get Device ID failed: "
                    + (response == null ? "no response" : GlobalDefine.getCompletionCodeString(response.completionCode)));
            return null;
        }
        return DeviceInfo.fromRaw(response.data);
    }

    /** Cold Reset (cmd 02h). */
    public boolean coldReset() {
        return isOK(sendCommand(NETFN_APP, 0x02));
    }

    /** Warm Reset (cmd 03h). */
    public boolean warmReset() {
        return isOK(sendCommand(NETFN_APP, 0x03));
    }

    /** Get ACPI Power State (cmd 07h). */
    public ACPIInfo getACPI() throws IPMIException {
        byte[] d = sendCommandChecked(NETFN_APP, 0x07);
        if (d.length < 2) {
            throw new IPMIException("Short Get ACPI Power State response");
        }
        return new ACPIInfo(d[0], d[1]);
    }

    /** Get Self Test Results (cmd 04h): the two result bytes. */
    public byte[] getSelfTestResults() throws IPMIException {
        return sendCommandChecked(NETFN_APP, 0x04);
    }
}
