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

    /** Cold Reset (cmd 02h); false on failure (reason on MessageCenter). */
    public boolean coldReset() {
        IPMIMessage response = sendCommand(NETFN_APP, 0x02);
        if (!isOK(response)) {
            MessageCenter.getInstance().put("Cold Reset failed: "
                    + (response == null ? "no response" : GlobalDefine.getCompletionCodeString(response.completionCode)));
            return false;
        }
        return true;
    }

    /** Warm Reset (cmd 03h). */
    public boolean warmReset() {
        return isOK(sendCommand(NETFN_APP, 0x03));
    }

    /** Get ACPI Power State (cmd 07h); null on failure (reason on MessageCenter). */
    public ACPIInfo getACPI() {
        IPMIMessage response = sendCommand(NETFN_APP, 0x07);
        if (!isOK(response) || response.data.length < 2) {
            MessageCenter.getInstance().put("Get ACPI Power State failed: "
                    + (response == null ? "no response" : GlobalDefine.getCompletionCodeString(response.completionCode)));
            return null;
        }
        return new ACPIInfo(response.data[0], response.data[1]);
    }

    /** Get Self Test Results (cmd 04h): the two result bytes. */
    public byte[] getSelfTestResults() throws IPMIException {
        return sendCommandChecked(NETFN_APP, 0x04);
    }
}
