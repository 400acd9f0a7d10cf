package com.velvera.ipmi;

/**
 * Base of the command groups: holds the interface the requests go through and sends them.
 */
public class IPMICommand {
    protected IPMIInterface ipmiInterface;

    public IPMICommand(IPMIInterface ipmiInterface) {
        this.ipmiInterface = ipmiInterface;
    }

    public IPMIInterface getIPMIInterface() {
        return ipmiInterface;
    }

    public void setIPMIInterface(IPMIInterface ipmiInterface) {
        this.ipmiInterface = ipmiInterface;
    }

    /**
     * @param netFn net function (not shifted)
     * @return the response, or null when the BMC gave none
     */
    protected IPMIMessage sendCommand(int netFn, int cmd, byte... data) {
        IPMIMessage request = new IPMIMessage();
        request.setCommandAndData((byte) (netFn << 2), (byte) cmd, data);
        if (ipmiInterface == null) {
            throw new IllegalStateException("No IPMI interface");
        }
        return ipmiInterface.send(request);
    }

    /**
     * Sends a request and returns the response data when the completion code is 0.
     */
    protected byte[] sendCommandChecked(int netFn, int cmd, byte... data) throws IPMIException {
        IPMIMessage response = sendCommand(netFn, cmd, data);
        if (response == null) {
            throw new IPMIException("No response from BMC (NetFn " + ByteUtility.byteToHex((byte) netFn) + " Cmd "
                    + ByteUtility.byteToHex((byte) cmd) + ")");
        }
        if (response.completionCode != 0) {
            throw new IPMIException(response, GlobalDefine.getCompletionCodeString(response.completionCode));
        }
        return response.data;
    }

    protected static boolean isOK(IPMIMessage response) {
        return response != null && response.completionCode == 0;
    }

    /** Completion codes of IPMI v2.0 table 5-2 as an exception message. */
    public IPMIException ccode2Exception(IPMIMessage msg) {
        if (msg == null) {
            return new IPMIException("Can't receive the response from ipmi.");
        }
        return new IPMIException(msg, GlobalDefine.getCompletionCodeString(msg.completionCode));
    }
}
