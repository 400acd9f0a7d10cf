package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.nio.charset.StandardCharsets;

/**
 * This class helps to parsing Redfish protocol raw data to String data.
 */
public class RedfishProtocolRecord implements ProtocolRecord {
    /**
     * Resource-key prefixes. The looked-up byte's hex text and "h" are appended to form the full
     * key.
     */
    private static final String REDFISH_OVERIP_ADDRESS_FORMATS = "Redfish_OverIP_Address_Formats.";
    private static final String REDFISH_OVERIP_ASSIGNMENT_TYPES = "Redfish_OverIP_Assignment_Types.";
    /**
     * Values of an address-format byte. Any other value makes the address and mask getters return
     * an empty string.
     */
    private static final int IPV4 = 0x01;
    private static final int IPV6 = 0x02;
    private byte[] rawData;

    /**
     * Constructs the redfish protocol object with Redfish protocol raw data from SMBIOS.
     *
     * @param rawRecordData Redfish protocol raw data.
     */

    public RedfishProtocolRecord(byte[] rawRecordData) {
        // The caller's array is kept, not copied. Offsets used below: UUID 0-15, host fields
        // 16-49, service fields 50-89, host-name length 90, name from 91.
        this.rawData = rawRecordData;
    }

    /**
     * Gets the protocol type, Redfish over IP (0x04).
     *
     * @return the protocol type.
     */
    @Override
    public String getProtocolType() {
        return SMBiosResource.getInstance()
                .getString("Host_Interface_Protocol_Types.04h");
    }

    /**
     * Gets the record length of the Redfish protocol.
     *
     * @return the length of the protocol record.
     */
    @Override
    public int getRecordLength() {
        // This is the full raw array length, including the variable host-name tail.
        return this.rawData.length;
    }

    /**
     * Gets the Redfish Service UUID.
     *
     * @return string of the Redfish Service UUID.
     */
    public String getServiceUUID() {
        // The first three UUID fields are stored little-endian, so their text comes from the
        // byte-reversed string. Characters 24-31 cover bytes 0-3, 20-23 cover bytes 4-5, and 16-19
        // cover bytes 6-7. The last two groups keep byte order.
        byte[] uuidRaw = new byte[16];
        System.arraycopy(this.rawData, 0, uuidRaw, 0, 16);
        String uuid = ByteUtil.toHexString(uuidRaw);
        String reverseUuid = ByteUtil.toReversedHexString(uuidRaw);
        // If the hex text is not 32 characters, the undashed text is returned.
        if (32 == uuid.length()) {
            StringBuilder sb = new StringBuilder();
            sb.append(reverseUuid.substring(24, 32));
            sb.append("-");
            sb.append(reverseUuid.substring(20, 24));
            sb.append("-");
            sb.append(reverseUuid.substring(16, 20));
            sb.append("-");
            sb.append(uuid.substring(16, 20));
            sb.append("-");
            sb.append(uuid.substring(20, 32));
            return sb.toString();
        } else {
            return uuid;
        }
    }


    /**
     * Gets type that the host uses to get its IP address.
     *
     * @return string of the Host IP assignment type.
     */
    public String getHostIpAssignmentType() {
        // The host assignment type is byte 16. A record too short here looks up the key for -1.
        return SMBiosResource.getInstance()
            .getString(StringUtil.apendStrings(
              REDFISH_OVERIP_ASSIGNMENT_TYPES,
              ByteUtil.toHexString(getByte(16)), "h"));
    }

    /**
     * Gets the format of the Host IP address and mask.
     *
     * @return string of the Host IP address format.
     */
    public String getHostIpAddressFormat() {
        return SMBiosResource.getInstance()
            .getString(StringUtil.apendStrings(
              REDFISH_OVERIP_ADDRESS_FORMATS,
              ByteUtil.toHexString(getByte(17)), "h"));
    }

    /**
     * Gets Host IP address.
     *
     * @return string of the Host IP address.
     */
    public String getHostIpAddress() {
        // Host address is bytes 18-33. Byte 17 decides whether it prints as IPv4 or IPv6.
        return getAddressByFormat(18, 17);
    }

    /**
     * Gets the Host IP mask.
     *
     * @return string of the Host IP mask.
     */
    public String getHostIpMask() {
        // Host mask is bytes 34-49 and uses the same format byte 17 as the address.
        return getAddressByFormat(34, 17);
    }

    /**
     * Gets type that the service uses to get its IP address.
     *
     * @return string of the Service IP assignment type.
     */
    public String getServiceIpDiscoveryType() {
        // The service discovery type is byte 50 and shares its key prefix with the host assignment
        // type.
        return SMBiosResource.getInstance()
            .getString(StringUtil.apendStrings(
              REDFISH_OVERIP_ASSIGNMENT_TYPES,
              ByteUtil.toHexString(getByte(50)), "h"));
    }

    /**
     * Gets the service that specifies the format of the service IP address and mask.
     *
     * @return string to display the data format of the service IP address.
     */
    public String getServiceIpAddressFormat() {
        return SMBiosResource.getInstance()
            .getString(StringUtil.apendStrings(
              REDFISH_OVERIP_ADDRESS_FORMATS,
              ByteUtil.toHexString(getByte(51)), "h"));
    }

    /**
     * Gets Service IP address.
     *
     * @return string of the Service IP address.
     */
    public String getServiceIpAddress() {
        // Service address is bytes 52-67, formatted by byte 51.
        return getAddressByFormat(52, 51);
    }

    /**
     * Gets the Service IP mask.
     *
     * @return string of the Service IP mask.
     */
    public String getServiceIpMask() {
        // Service mask is bytes 68-83, formatted by byte 51.
        return getAddressByFormat(68, 51);
    }

    /**
     * Gets the Service IP Port number.
     *
     * @return Service IP Port number.
     */
    public String getServiceIpPort() {
        StringBuilder sb = new StringBuilder();
        // Port is bytes 84-85. A record too short for them yields "-1".
        return sb.append(getWordShort(84, 85)).toString();
    }

    /**
     * Gets the Service VLan ID.
     *
     * @return the Service VLan ID
     */
    public String getServiceVlanId() {
        StringBuilder sb = new StringBuilder();
        // VLAN ID is the four bytes 86-89. A record too short for them yields "-1".
        return sb.append(getDWordShort(86, 87, 88, 89)).toString();
    }

    /**
     * Gets Service hostname.
     *
     * @return string of the Service hostname.
     */
    public String getServiceHostName() {
        // Byte 90 gives the host-name byte count and the name follows from byte 91. trim() also
        // strips trailing NUL padding, because it removes every char up to U+0020.
        int hostNameLength = getByte(90);
        byte[] hostNameRaw = new byte[hostNameLength];
        System.arraycopy(this.rawData, 91, hostNameRaw, 0, hostNameLength);
        return new String(hostNameRaw,
            StandardCharsets.UTF_8).trim();
    }

    private String getAddressByFormat(int srcPos, int formatPos) {
        byte[] raw = new byte[16];
        // Always copies 16 bytes whatever the format, so the record must reach srcPos + 16 even
        // for IPv4.
        System.arraycopy(this.rawData, srcPos, raw, 0, 16);
        if (getByte(formatPos) == IPV4) {
            return getIPv4Address(raw);
        } else if (getByte(formatPos) == IPV6) {
            return getIPV6Address(raw);
        } else {
            return "";
        }
    }

    private String getIPV6Address(byte[] raw) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length; i++) {
            sb.append(ByteUtil.toHexString(raw[i]));
            // A colon follows every odd index, so each two bytes form one group and the final
            // colon is cut. 16 bytes give eight groups, with no zero compression.
            if ((i & 1) == 1 ) {
                sb.append(":");
            }
        }
        return sb.substring(0, sb.length() - 1);
    }

    private String getIPv4Address(byte[] raw) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Bytes are printed unsigned, so byte 0xC0 prints as 192, not -64. Only the first four
            // of the 16 copied bytes are used.
            sb.append(ByteUtil.getUnsignedShort(raw[i]));
            sb.append(".");
        }
        return sb.substring(0, sb.length() - 1);
    }

    private byte getByte(int aIdx) {
        try {
            // An out-of-range index returns -1 instead of throwing. -1 matches neither IPV4 nor
            // IPV6.
            return this.rawData[aIdx];
        } catch (Exception e) {
            return -1;
        }
    }

    private short getWordShort(int aIdx1, int aIdx2) {
        try {
            return Converter.getShortValue(this.rawData[aIdx1],
                this.rawData[aIdx2]);
        } catch (Exception e) {
            return -1;
        }
    }

    private int getDWordShort(int aIdx1, int aIdx2, int aIdx3, int aIdx4) {
        try {
            return Converter.getDWordValue(this.rawData[aIdx1],
                this.rawData[aIdx2],
                this.rawData[aIdx3],
                this.rawData[aIdx4]);
        } catch (Exception e) {
            return -1;
        }
    }
}
