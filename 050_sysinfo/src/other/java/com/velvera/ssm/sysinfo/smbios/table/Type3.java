/*
 * Decodes one SMBIOS structure of chassis data held as raw bytes. Text fields come from
 * getUnifiedString at their byte offset. Enumerated fields become resource keys, built from a hex
 * byte value, that are looked up in the SMBiosResource singleton. Numeric fields are read straight
 * from getByte. init hands the bytes, handle and length to the base class that every accessor
 * reads from, and dumpDetail calls each accessor in turn to build newline-separated key=value text
 * with localized labels.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;

public class Type3 extends AbstractSmBiosTable {

    public Type3() {
    }

    /**
     * Null or empty data is rejected with UnhandledException before anything reaches the base
     * class. The length argument is passed on without a check. The no-argument constructor does no
     * setup, and init supplies the data later.
     */
    public Type3(byte[] rawData, int handle, int length) {
        if ((null == rawData) || (0 == rawData.length)) {
            throw new UnhandledException("Fails to build SMBIOS type3.");
        }
        init(rawData, handle, length);
    }

    @Override
    public void init(byte[] rawData, int handle, int length) {
        // The base class must store the data before the type name is looked up under the
        // Type3.Name resource key.
        super.init(rawData, handle, length);

        setTypeName(SMBiosResource.getInstance().getString("Type3.Name"));
    }

    public String getManufacturer() {
        return getUnifiedString(4);
    }

    public String getChassisType() {
        // Only the low six bits of byte 5 select the type, because bit 7 is the lock flag read by
        // getChassisLockStatus. For byte 0x83 the mask leaves 0x03, so the key ends in the hex
        // form of 0x03 followed by h.
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_Type." + ByteUtil.toHexString((byte) (getByte(5) & 0x3F)) + "h");
    }

    public String getChassisLockStatus() {
        // getByte(5) is sign-extended to int before the unsigned shift, so after shifting by 8 the
        // low bit is a copy of bit 7. For 0x83 the int 0xFFFFFF83 becomes 0x00FFFFFF, giving
        // suffix b7(1), while 0x03 gives b7(0).
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_Lock.b7(" + ((getByte(5) >>> 8) & 0x01) + ")");
    }

    public String getVersion() {
        return getUnifiedString(6);
    }

    public String getSerialNumber() {
        return getUnifiedString(7);
    }

    public String getAssetTagNumber() {
        return getUnifiedString(8);
    }

    /**
     * The four state bytes at offsets 9 to 12 are returned raw and signed. The ...String methods
     * below turn them into text.
     */
    public byte getBootupState() {
        return getByte(9);
    }

    public byte getPowerSupplyState() {
        return getByte(10);
    }

    public byte getThermalState() {
        return getByte(11);
    }

    public byte getSecurityStatus() {
        return getByte(12);
    }

    public String getBootupStateString() {
        // Boot-up, power-supply and thermal states share one lookup table, so the same byte gives
        // the same text for each. Security status uses its own table.
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_States." + ByteUtil.toHexString(getBootupState()) + "h");
    }

    public String getPowerSupplyStateString() {
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_States." + ByteUtil.toHexString(getPowerSupplyState()) + "h");
    }

    public String getThermalStateString() {
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_States." + ByteUtil.toHexString(getThermalState()) + "h");
    }

    public String getSecurityStatusString() {
        return SMBiosResource.getInstance().getString("System_Enclosure_or_Chassis_Security_Status." + ByteUtil.toHexString(getSecurityStatus()) + "h");
    }

    public int getOEMdefined() {
        // Bytes 13 to 16 are combined least-significant first. Each is masked to 0xFF so sign
        // extension cannot spill into higher bits. Bytes 01 02 03 04 give 0x04030201.
        return (getByte(13) & 0xFF) | ((getByte(14) & 0xFF) << 8) | ((getByte(15) & 0xFF) << 16) | ((getByte(16) & 0xFF) << 24);
    }

    public byte getHeight() {
        return getByte(17);
    }

    public byte getNumberOfPowerCords() {
        return getByte(18);
    }

    public byte getContainedElementCount() {
        return getByte(19);
    }

    public byte getContainedElementRecordLength() {
        return getByte(20);
    }

    public byte[] getContainedElements() {
        // Count and record length are signed bytes. A value of 0x80 or above reads as negative
        // and, like zero, produces an empty array.
        byte count = getContainedElementCount();
        byte len = getContainedElementRecordLength();

        byte[] result;

        if (count > 0 && len > 0) {
            // The buffer holds every record back to back. With count 2 and length 3 it has 6
            // bytes, copied from offsets 21 to 26.
            result = new byte[count * len];
            // element records start at offset 21
            for (int i = 0; i < result.length && 21 + i < getLength(); i++) {
                // Copying stops at getLength(), so if the records run past the structure's stated
                // length, their remaining bytes stay zero in the result.
                result[i] = getByte(21 + i);
            }
        } else {
            result = new byte[0];
        }
        return result;
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle").append("=").append(getHandle()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Manufacturer")).
                append("=").append(getManufacturer()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Type")).
                append("=").append(getChassisType()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Chassis_Lock")).
                append("=").append(getChassisLockStatus()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Version")).
                append("=").append(getVersion()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Serial_Number")).
                append("=").append(getSerialNumber()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Asset_Tag_Number")).
                append("=").append(getAssetTagNumber()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Boot_up_State")).
                append("=").append(getBootupStateString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Power_Supply_State")).
                append("=").append(getPowerSupplyStateString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Thermal_State")).
                append("=").append(getThermalStateString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Security_Status")).
                append("=").append(getSecurityStatusString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_OEM_defined")).
                append("=").append(Integer.toHexString(getOEMdefined())).append("h\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Height")).
                append("=").append(getHeight()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Number_of_Power_Cords")).
                append("=").append(getNumberOfPowerCords()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Contained_Element_Count")).
                append("=").append(getContainedElementCount()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type3_Contained_Element_Record_Length")).
                append("=").append(getContainedElementRecordLength()).append("\n");
        // Each contained-element byte goes on its own tab-indented line, with no grouping into
        // records.
        for (byte element : getContainedElements()) {
            sb.append("\t").append(ByteUtil.toHexString(element)).append("\n");
        }
        return sb.toString();
    }
}
