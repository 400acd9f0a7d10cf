package com.velvera.ssm.agent.plugin.passivecheck;

/**
 * One passive check result: the host, the service (none for a host check), the return code
 * (0 OK, 1 WARNING, 2 CRITICAL, 3 UNKNOWN) and the plugin output.
 */
public class PassiveCheckPacket {

    private final String mHostName;
    private final String mServiceDescription;
    private final String mReturnCode;
    private final String mOutput;

    public PassiveCheckPacket(String hostName, String serviceDescription, String returnCode, String output) {
        mHostName = hostName;
        mServiceDescription = serviceDescription;
        mReturnCode = returnCode;
        mOutput = output;
    }

    public String getHostName() {
        return mHostName;
    }

    public String getServiceDescription() {
        return mServiceDescription;
    }

    public String getReturnCode() {
        return mReturnCode;
    }

    public String getOutput() {
        return mOutput;
    }

    /**
     * True when the packet carries a service, false for a host check result.
     */
    public boolean isServiceCheck() {
        return null != mServiceDescription && mServiceDescription.trim().length() > 0;
    }

    /**
     * @throws InvalidPassiveCheckPacketException when the host is missing or the return code is not
     *             0 to 3
     */
    public void checkValid() throws InvalidPassiveCheckPacketException {
        if (null == mHostName || mHostName.trim().length() == 0) {
            throw new InvalidPassiveCheckPacketException("Host name of passive check is missing.");
        }
        if (null == mReturnCode || mReturnCode.trim().length() == 0) {
            throw new InvalidPassiveCheckPacketException("Return code of passive check is missing.");
        }
        int code;
        try {
            code = Integer.parseInt(mReturnCode.trim());
        } catch (NumberFormatException e) {
            throw new InvalidPassiveCheckPacketException("Return code of passive check is not a number: " + mReturnCode);
        }
        if (code < 0 || code > 3) {
            throw new InvalidPassiveCheckPacketException("Return code of passive check is out of range (0-3): " + mReturnCode);
        }
    }

    @Override
    public String toString() {
        return "host=" + mHostName + ", service=" + mServiceDescription + ", return_code=" + mReturnCode
                + ", output=" + mOutput;
    }
}
