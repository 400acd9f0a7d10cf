/*
 * Decodes a host-interface record from SMBIOS data whose layout is variable. Byte 5 gives the
 * length of an interface-specific block that starts at offset 6. The byte right after that block
 * counts the protocol records, and each record is a type byte, a length byte, then that many data
 * bytes. The specific block is copied once and cached in a field, and both the device-type lookup
 * and the descriptor parsing read that copy. getProtoclRecords walks the records using their
 * length bytes and keeps only type 0x04 as Redfish records. dumpDetail combines the descriptor and
 * those records into labelled lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Type42 extends AbstractSmBiosTable {
    /**
     * Lazily filled copy of the interface-specific bytes. It stays null until
     * getInterfaceTypeSpefificData first finds a length that fits, and is reused on every later
     * call.
     */
    private byte[] specificData;

    /**
     * Key prefixes for resource lookups; each full key is the prefix, a hex code or range, then
     * "h".
     */
    private static final String HOST_INTERFACE_DEVICE_TYPES = "Host_Interface_Device_Types.";
    private static final String HOST_INTERFACE_TYPES = "Host_Interface_Types.";

    public Type42() {

    }

    public Type42(byte[] smbiosData, int start, int length) {
        if (null == smbiosData || 0 == smbiosData.length)
            throw new UnhandledException("Fails to build SMBIOS type42.");
        this.init(smbiosData, start, length);
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type42.Name"));
    }

    /**
     * Checks that the declared sizes add up to getLength(). With no records counted, the record is
     * valid only when the length equals 6 + the specific length; for example, a specific length of
     * 9 needs 15.
     */
    public boolean isValidType42() {
        int totalLength = getLength();
        int specificDataLength = getInterfaceTypeSpefificDataLength();
        int numOfRecords = getNumberOfProtocolRecords();

        if (numOfRecords <= 0) {
            int specificDataOffset = 6;
            if ((specificDataLength + specificDataOffset) == totalLength)
                return true;
            else
                return false;
        } else {
            int recordDataOffset = 7;
            int recordStartPosition = specificDataLength + recordDataOffset;
            int recordDataPosition = recordStartPosition + 2;
            // Each iteration reads the length byte sitting after the type byte, then advances the
            // start by that length plus the two header bytes. For one record with a specific
            // length of 9, the start is 16 and the data begins at 18. A record length of 32 then
            // moves the data end to 50, which must equal the total.
            for (int i = 0; i < numOfRecords; i++) {
                byte recordLen = getByte(recordStartPosition + 1);
                recordDataPosition += recordLen;
                recordStartPosition += recordLen + 2;
            }
            if (recordDataPosition == totalLength)
                return true;
            else
                return false;
        }
    }

    public String getInterfaceType() {
        byte raw = getByte(4);
        String key = ByteUtil.toHexString(raw);
        // All codes from 0x00 through 0x3F collapse onto the single key "00h-3F", so the final key
        // ends with "00h-3Fh". Masking with 0xff keeps codes 0x80 and above from comparing as
        // negative.
        if ((raw & 0xff) <= 0x3F) {
            key = "00h-3F";
        }
        return SMBiosResource.getInstance().getString(StringUtil.apendStrings(new Object[]{HOST_INTERFACE_TYPES, key, "h"}));
    }

    public byte getInterfaceTypeSpefificDataLength() {
        return getByte(5);
    }

    /**
     * The block is copied only when its length is non-negative and ends within the formatted
     * length. A length byte of 0x80 or more reads as negative and is rejected. For example, a
     * length of 9 needs getLength() to be at least 15, and otherwise the result is empty.
     */
    private Optional<byte[]> getInterfaceTypeSpefificData() {
        if (null != specificData) {
            return Optional.of(specificData);
        }
        int length = getInterfaceTypeSpefificDataLength();
        if (length >= 0 && length + 6 <= getLength()) {
            specificData = new byte[length];
            System.arraycopy(getRawData(), 6, specificData, 0, length);
            return Optional.of(specificData);
        }

        return Optional.empty();
    }

    /**
     * Returns an empty string when the specific block is unavailable. Otherwise its first byte
     * selects the device type, and every code from 0x80 upward shares the key "80h-FF".
     */
    public String getDeviceType() {
        Optional<byte[]> data = getInterfaceTypeSpefificData();

        if (!data.isPresent()) {
            return "";
        }

        byte deviceType = data.get()[0];
        int unsignedDeviceType = deviceType & 0xff;
        String key = ByteUtil.toHexString(deviceType);
        if (unsignedDeviceType >= 0x80 && unsignedDeviceType <= 0xFF) {
            key = "80h-FF";
        }
        return SMBiosResource.getInstance().getString(StringUtil.apendStrings(new Object[]{HOST_INTERFACE_DEVICE_TYPES, key, "h"}));
    }

    /**
     * Chooses the descriptor class from the first byte of the block, but only when the block is
     * long enough for that layout. Type 0x02 needs 8 bytes, 0x03 needs 9, 0x04 needs 13, and the
     * 0x80–0xFF range needs 6. Anything else, including a block that is too short, yields empty.
     */
    public Optional<DeviceDescriptorData> getDeviceDescriptorData() {
        Optional<byte[]> dataOpt = getInterfaceTypeSpefificData();
        if (!dataOpt.isPresent()) {
            return Optional.empty();
        }

        int length = getInterfaceTypeSpefificDataLength();
        byte[] data = dataOpt.get();
        byte deviceType = data[0];
        int unsignedDeviceType = deviceType & 0xff;

        if (unsignedDeviceType == 0x02 && length >= 8) {
            return Optional.of(new UsbNetworkDeviceData(data));
        } else if (unsignedDeviceType == 0x03 && length >= 9) {
            return Optional.of(new PcieNetworkDeviceData(data));
        } else if (unsignedDeviceType == 0x04 && length >= 13) {
            return Optional.of(new UsbNetworkV2DeviceData(data));
        } else if (unsignedDeviceType >= 0x80 && unsignedDeviceType <= 0xFF && length >= 6) {
            return Optional.of(new OemDeviceData(data));
        } else {
            return Optional.empty();
        }
    }

    /**
     * The count byte sits right after the specific block, at 6 + its length. If that position is
     * not below getLength(), the count is taken as 0. For example, a specific length of 9 needs a
     * length of at least 16.
     */
    public byte getNumberOfProtocolRecords() {
        int length = getInterfaceTypeSpefificDataLength();
        int position = length + 6;
        int fieldLength = 1;
        if ((position + fieldLength) > getLength()) {
            return 0;
        }

        return getByte(position);
    }

    /**
     * Returns the records parsed so far as soon as a record's data would run past getLength().
     * Records whose type is not 0x04 are skipped over by their length but are not added to the
     * list.
     */
    public List<ProtocolRecord> getProtoclRecords() {
        List<ProtocolRecord> resultRecords = new ArrayList<ProtocolRecord>();

        int numOfRecords = getNumberOfProtocolRecords();
        if (numOfRecords <= 0) {
            return resultRecords;
        }

        int recordDataOffset = 7;
        int recordStartPosition = recordDataOffset + getInterfaceTypeSpefificDataLength();
        for (int i = 0; i < numOfRecords; i++) {
            byte protocolType = getByte(recordStartPosition);
            byte recordLen = getByte(recordStartPosition + 1);

            int recordDataPosition = recordStartPosition + 2;
            if ((recordDataPosition + recordLen) > getLength()) {
                // Unexpected record data length
                return resultRecords;
            }

            if (protocolType == 0x04) {
                byte[] protocolRecords = new byte[recordLen];
                System.arraycopy(getRawData(), recordDataPosition, protocolRecords, 0, recordLen);
                RedfishProtocolRecord redfishRecord = new RedfishProtocolRecord(protocolRecords);
                resultRecords.add(redfishRecord);
            }

            // The step adds the data length plus the two header bytes, so that the next iteration
            // reads the next record's type byte.
            recordStartPosition = recordStartPosition + recordLen + 2;
        }
        return resultRecords;
    }

    @Override
    public String dumpDetail() {
        // Writes the raw record bytes in hex to standard output each time the dump is built,
        // separately from the returned text.
        System.out.println("******* " + ByteUtil.toHexString(getRawData()));
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + this.getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type42_Interface_Type") + "=" + this.getInterfaceType() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type42_Interface_Type_Specific_Data_Length") + "=" + this.getInterfaceTypeSpefificDataLength() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type42_Device_Type") + "=" + this.getDeviceType() + "\n");
        // The ID, serial and MAC values come from whichever DeviceDescriptorData subtype
        // getDeviceDescriptorData chose for the device type.
        DeviceDescriptorData descriptor = getDeviceDescriptorData().get();

        sb.append(SMBiosResource.getInstance().getString("Type42_Vendor_Id") + "=" + descriptor.getVendorId() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type42_SubVendor_Id") + "=" + descriptor.getSubVendorId() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type42_Device_Id") + "=" + descriptor.getDeviceId() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type42_SubDevice_Id") + "=" + descriptor.getSubDeviceId() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type42_Product_Id") + "=" + descriptor.getProductId() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type42_Serial_Num") + "=" + descriptor.getSerialNumber() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type42_Mac_Address") + "=" + descriptor.getMacAddress() + "\n");

        sb.append(SMBiosResource.getInstance().getString("Type42_Number_Of_Protocol_Records") + "=" + this.getNumberOfProtocolRecords() + "\n");
        // Only the Redfish records contribute lines here, one block of fields for each record.
        for (ProtocolRecord record : this.getProtoclRecords()) {
            if (record instanceof RedfishProtocolRecord) {
                RedfishProtocolRecord redfishRecord = (RedfishProtocolRecord) record;
                sb.append(SMBiosResource.getInstance().getString("Type42_Protocol_Type") + "=" + redfishRecord.getProtocolType() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Service_UUID") + "=" + redfishRecord.getServiceUUID() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Host_Ip_Assignment_Type") + "=" + redfishRecord.getHostIpAssignmentType() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Host_Ip_Address_Format") + "=" + redfishRecord.getHostIpAddressFormat() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Host_Ip_Address") + "=" + redfishRecord.getHostIpAddress() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Host_Ip_Mask") + "=" + redfishRecord.getHostIpMask() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Service_Ip_Discovery_Type") + "=" + redfishRecord.getServiceIpDiscoveryType() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Service_Ip_Address_Format") + "=" + redfishRecord.getServiceIpAddressFormat() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Service_Ip_Address") + "=" + redfishRecord.getServiceIpAddress() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Service_Ip_Mask") + "=" + redfishRecord.getServiceIpMask() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Service_Ip_Port") + "=" + redfishRecord.getServiceIpPort() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Service_Vlan_Id") + "=" + redfishRecord.getServiceVlanId() + "\n");
                sb.append(SMBiosResource.getInstance().getString("Type42_Service_HostName") + "=" + redfishRecord.getServiceHostName() + "\n");
            }
        }
        return sb.toString();
    }
}
