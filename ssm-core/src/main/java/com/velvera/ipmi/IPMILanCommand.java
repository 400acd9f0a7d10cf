package com.velvera.ipmi;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * LAN configuration parameters (Transport net function 0Ch, Get/Set LAN Configuration Parameters,
 * IPMI v2.0 section 23) of the BMC's LAN channel.
 */
public class IPMILanCommand extends IPMICommand {
    private static final int NETFN_TRANSPORT = 0x0C;
    private static final Pattern IPV4 = Pattern
            .compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private byte channel = 0x01;

    public IPMILanCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public static boolean isIPAddress(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    /** Get LAN Configuration Parameters (cmd 02h). */
    public IPMIMessage getLanConfigurationParameterCommand(byte channel, byte parameter, byte setSelector, byte blockSelector) {
        return sendCommand(NETFN_TRANSPORT, 0x02, channel, parameter, setSelector, blockSelector);
    }

    /** Set LAN Configuration Parameters (cmd 01h). */
    public IPMIMessage setLanConfigurationParameterCommand(byte channel, byte parameter, byte[] value) {
        byte[] data = new byte[2 + value.length];
        data[0] = channel;
        data[1] = parameter;
        System.arraycopy(value, 0, data, 2, value.length);
        return sendCommand(NETFN_TRANSPORT, 0x01, data);
    }

    /** The parameter data (without the revision byte), or null. */
    private byte[] getParameter(int parameter, int setSelector) {
        IPMIMessage response = getLanConfigurationParameterCommand(channel, (byte) parameter, (byte) setSelector, (byte) 0);
        if (!isOK(response) || response.data.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(response.data, 1, response.data.length);
    }

    private boolean setParameter(int parameter, byte... value) {
        return isOK(setLanConfigurationParameterCommand(channel, (byte) parameter, value));
    }

    private static String ipToString(byte[] b, int offset) {
        if (b == null || b.length < offset + 4) {
            return null;
        }
        return (b[offset] & 0xFF) + "." + (b[offset + 1] & 0xFF) + "." + (b[offset + 2] & 0xFF) + "." + (b[offset + 3] & 0xFF);
    }

    private static byte[] ipToBytes(String ip) {
        String[] parts = ip.trim().split("\\.");
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) Integer.parseInt(parts[i]);
        }
        return b;
    }

    private static byte[] macToBytes(String mac) {
        return ByteUtility.hexToBytes(mac);
    }

    /** IP address (parameter 3). */
    public String getIP() {
        return ipToString(getParameter(3, 0), 0);
    }

    public boolean setIP(String ip) {
        return setParameter(3, ipToBytes(ip));
    }

    /** Subnet mask (parameter 6). */
    public String getSubnetMask() {
        return ipToString(getParameter(6, 0), 0);
    }

    /** Default gateway address (parameter 12). */
    public String getGatewayIP() {
        return ipToString(getParameter(12, 0), 0);
    }

    public boolean setGatewayIP(String ip) {
        return setParameter(12, ipToBytes(ip));
    }

    /** MAC address (parameter 5) as "xx:xx:xx:xx:xx:xx". */
    public String getMAC() {
        byte[] mac = getParameter(5, 0);
        if (mac == null || mac.length < 6) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(ByteUtility.byteToHex(mac[i]).toLowerCase());
        }
        return sb.toString();
    }

    /**
     * IP address source (parameter 4): 0 unspecified, 1 static, 2 DHCP, 3 BIOS, 4 other; -1 when
     * it could not be read.
     */
    public byte getLanSettingType() {
        byte[] b = getParameter(4, 0);
        return b == null || b.length == 0 ? -1 : (byte) (b[0] & 0x0F);
    }

    /** Number of LAN alert destinations (parameter 17, bits 3:0). */
    public int getNumberOfDestination() {
        byte[] b = getParameter(17, 0);
        return b == null || b.length == 0 ? 0 : b[0] & 0x0F;
    }

    /** Alert destination address (parameter 19) of a destination selector; null if unreadable. */
    public String getDestinationIP(byte selector) {
        byte[] b = getParameter(19, selector);
        // set selector, address format, gateway selector, IP (4), MAC (6)
        return ipToString(b, 3);
    }

    /** Sets alert destination address (parameter 19): IPv4, default gateway, the MAC given. */
    public boolean setDesitnationIPandMAC(byte selector, String ip, String mac) {
        byte[] ipBytes = ipToBytes(ip);
        byte[] macBytes = macToBytes(mac);
        byte[] value = new byte[13];
        value[0] = (byte) (selector & 0x0F);
        value[1] = 0x00; // IPv4 address followed by MAC
        value[2] = 0x00; // use default gateway
        System.arraycopy(ipBytes, 0, value, 3, 4);
        System.arraycopy(macBytes, 0, value, 7, Math.min(6, macBytes.length));
        return setParameter(19, value);
    }

    /**
     * Destination type (parameter 18) of a destination: PET trap, with or without acknowledge.
     */
    public boolean setPEFSendingAlertTrap(byte selector, boolean acknowledge) {
        byte type = (byte) (acknowledge ? 0x80 : 0x00); // bits 2:0 = 000b PET trap destination
        return setParameter(18, (byte) (selector & 0x0F), type, (byte) 3, (byte) 3);
    }

    /**
     * Number of static IPv6 addresses (IPv6 Status, parameter 55, byte 1).
     */
    public int getMaxStaticIPv6Number() throws IPMIException {
        IPMIMessage response = getLanConfigurationParameterCommand(channel, (byte) 0x37, (byte) 0, (byte) 0);
        if (response == null) {
            throw new IPMIException("Can't get IPv6 status.");
        }
        if (response.completionCode != 0 || response.data.length < 2) {
            throw new IPMIException(response, GlobalDefine.getCompletionCodeString(response.completionCode));
        }
        return response.data[1] & 0xFF;
    }

    /**
     * IPv6 static address (parameter 56) of a set selector as the response data (revision, set
     * selector, source, address 16 bytes, prefix length, status), or null.
     */
    public byte[] getStaticIPv6Array(byte index) {
        IPMIMessage response = getLanConfigurationParameterCommand(channel, (byte) 0x38, index, (byte) 0);
        if (!isOK(response) || response.data.length < 19) {
            MessageCenter.getInstance().put("Get IPv6 static address " + index + " failed: "
                    + (response == null ? "no response" : GlobalDefine.getCompletionCodeString(response.completionCode)));
            return null;
        }
        return response.data;
    }
}
