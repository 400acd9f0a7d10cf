package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

/**
 * DMI Type 3: System Chassis Information.
 */
public class Type3 extends AbstractSmBiosTable {

    /**
     * Default constructor.
     */
    public Type3() {
    }

    /**
     * Constructor with parameters.
     *
     * @param smbiosData type 3 data.
     * @param start start position.
     * @param length data length.
     */
    public Type3(byte[] smbiosData, int start, int length) {
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type3.");
        }
        init(smbiosData, start, length);
    }

    /**
     * Initializes type3 data.
     *
     * @param smbiosData type3 data.
     * @param start start position.
     * @param length data length.
     */
    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type3.Name"));
    }

    /**
     * Gets manufacturer.
     *
     * @return manufacturer.
     */
    public String getManufacturer() {
        return getUnifiedString(0x04);
    }

    /**
     * Gets the system enclosure or chassis's type.
     *
     * @return the system enclosure or chassis's type.
     */
    public String getChassisType() {
        // Bit 7 of this byte holds the lock flag, so only the low six bits pick the chassis type
        // key. For example, 0x83 gives type value 0x03.
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_Type." +
                ByteUtil.toHexString((byte) (getByte(0x05) & 0x3F)) + "h");
    }

    /**
     * Gets system enclosure or chassis's lock status.
     *
     * @return system enclosure or chassis's lock status.
     */
    public String getChassisLockStatus() {
        // A byte is sign-extended when promoted to int, so the mask is needed after the shift. For
        // example, 0x80 (-128) becomes 0xFFFFFF80, shifts to 0x01FFFFFF, and masks to 1.
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_Lock.b7(" + (byte) ((getByte(0x05) >>> 7) & 0x01) + ")");
    }

    /**
     * Gets version data.
     *
     * @return version data.
     */
    public String getVersion() {
        return getUnifiedString(0x06);
    }

    /**
     * Gets serial number.
     *
     * @return serial number.
     */
    public String getSerialNumber() {
        return getUnifiedString(0x07);
    }

    /**
     * Gets asset tag number.
     *
     * @return asset tag number.
     */
    public String getAssetTagNumber() {
        return getUnifiedString(0x08);
    }

    /**
     * Gets boot-up state.
     *
     * @return boot-up state.
     */
    public byte getBootupState() {
        return this.getByte(0x09);
    }

    /**
     * Gets power supply state.
     *
     * @return power supply state.
     */
    public byte getPowerSupplyState() {
        return this.getByte(0x0a);
    }

    /**
     * Gets thermal state.
     *
     * @return thermal state.
     */
    public byte getThermalState() {
        return this.getByte(0x0b);
    }

    /**
     * Gets security status.
     *
     * @return security status.
     */
    public byte getSecurityStatus() {
        return this.getByte(0x0c);
    }

    /**
     * Get boot-up state in string.
     *
     * @return the boot-up state.
     */
    public String getBootupStateString() {
        // The boot-up, power supply and thermal states share one key family, each built from the
        // raw byte in hex plus "h".
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_States." + ByteUtil.toHexString(this.getBootupState()) + "h");
    }

    /**
     * Gets power supply state data in string.
     *
     * @return power supply state data in string.
     */
    public String getPowerSupplyStateString() {
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_States." + ByteUtil.toHexString(this.getPowerSupplyState()) + "h");
    }

    /**
     * Get thermal state.
     *
     * @return Thermal state.
     */
    public String getThermalStateString() {
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_States." + ByteUtil.toHexString(this.getThermalState()) + "h");
    }

    /**
     * Gets security status data.
     *
     * @return security status data.
     */
    public String getSecurityStatusString() {
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_Security_Status." +
                ByteUtil.toHexString(this.getSecurityStatus()) + "h");
    }

    /**
     * Gets OEM defined data.
     *
     * @return OEM defined data.
     */
    public int getOEMdefined() {
        // The value is the little-endian DWORD at offsets 0x0d to 0x10. dumpDetail prints it in
        // hex with an "h" suffix.
        return Converter.getDWordValue(this.getByte(0x0d), this.getByte(0x0e), this.getByte(0x0f), this.getByte(0x10));
    }

    /**
     * Gets chassis's height.
     *
     * @return chassis's height
     */
    public byte getHeight() {
        return getByte(0x11);
    }

    /**
     * Gets power cords amount.
     *
     * @return power cords amount.
     */
    public byte getNumberOfPowerCords() {
        return getByte(0x12);
    }

    /**
     * Gets contained elements amount.
     *
     * @return contained elements amount.
     */
    public byte getContainedElementCount() {
        return getByte(0x13);
    }

    /**
     * Gets contained element length.
     *
     * @return contained element length.
     */
    public byte getContainedElementRecordLength() {
        return getByte(0x14);
    }

    /**
     * Gets contained elements.
     *
     * @return contained elements.
     */
    public byte[] getContainedElements() {
        // Count and record length are signed bytes. A stored value above 127 reads as negative,
        // which fails the check below and yields an empty array.
        int cnt = getContainedElementCount();
        int len = getContainedElementRecordLength();
        byte[] containedElements;
        if (cnt > 0 && len > 0) {
            // For example, 3 elements of 3 bytes need 9 bytes, read from offset 0x15 onward.
            int c = cnt * len;
            containedElements = new byte[c];
            // Reading stops at the record's formatted length. Any slots past it stay zero, so the
            // array size is always cnt * len.
            for (int i = 0; i < c && 0x15 + i < this.getLength(); i++) {
                containedElements[i] = getByte(0x15 + i);
            }
        } else {
            containedElements = new byte[0];
        }

        return containedElements;
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        sb.append("Handle").append("=").append(this.getHandle()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Manufacturer")).append("=").append(this.getManufacturer()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Type")).append("=").append(this.getChassisType()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Chassis_Lock")).append("=").append(this.getChassisLockStatus()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Version")).append("=").append(this.getVersion()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Serial_Number")).append("=").append(this.getSerialNumber()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Asset_Tag_Number")).append("=").append(this.getAssetTagNumber()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Boot_up_State")).append("=").append(this.getBootupStateString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Power_Supply_State")).append("=").append(this.getPowerSupplyStateString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Thermal_State")).append("=").append(this.getThermalStateString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Security_Status")).append("=").append(this.getSecurityStatusString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_OEM_defined")).append("=").append(Integer.toHexString(this.getOEMdefined())).append("h\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Height")).append("=").append(this.getHeight()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Number_of_Power_Cords")).append("=").append(this.getNumberOfPowerCords()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Contained_Element_Count")).append("=").append(this.getContainedElementCount()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Contained_Element_Record_Length")).append("=").append(this.getContainedElementRecordLength()).append("\n");
        // Contained elements print one byte per line, not grouped by record.
        for (byte element : getContainedElements()) {
            sb.append("\t").append(ByteUtil.toHexString(element)).append("\n");
        }

        return sb.toString();
    }
}
