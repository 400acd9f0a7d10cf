/*
 * Decodes one SMBIOS structure describing a portable battery from raw bytes. String fields come
 * from getUnifiedString at their offsets, 16-bit fields from getWordShort, and the chemistry byte
 * from an SMBiosResource key. Several fields map a marker value to Unknown. The short-returning
 * getters give signed values, so dumpDetail masks them with 0xFFFF to print them as unsigned while
 * joining all fields into newline-separated key=value text.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.common.ByteUtil;

public class Type22 extends AbstractSmBiosTable {

    public Type22() {
    }

    /**
     * Null or empty data is rejected with UnhandledException before init hands the data to the
     * base class.
     */
    public Type22(byte[] rawData, int handle, int length) {
        if ((null == rawData) || (0 == rawData.length)) {
            throw new UnhandledException("Fails to build SMBIOS type22.");
        }
        init(rawData, handle, length);
    }

    @Override
    public void init(byte[] rawData, int handle, int length) {
        super.init(rawData, handle, length);

        setTypeName(SMBiosResource.getInstance().getString("Type22.Name"));
    }

    public String getLocation() {
        return getUnifiedString(4);
    }

    public String getManufacturer() {
        return getUnifiedString(5);
    }

    public String getManufactureDate() {
        return getUnifiedString(6);
    }

    public String getSerialNumber() {
        return getUnifiedString(7);
    }

    public String getDeviceName() {
        return getUnifiedString(8);
    }

    public String getDeviceChemistry() {
        return SMBiosResource.getInstance().getString("Portable_Battery_Device_Chemistry." + ByteUtil.toHexString(getByte(9)) + "h");
    }

    public short getDesignCapacity() {
        // The value is returned signed: a stored 0xFFFF reads as -1 here but as 65535 in
        // dumpDetail.
        return getWordShort(10, 11);
    }

    public String getDesignVoltage() {
        short designVoltage = getWordShort(12, 13);
        StringBuilder sbVoltage = new StringBuilder();
        // Zero is shown as Unknown, and any other value is printed in signed decimal with no unit.
        if (designVoltage == 0) {
            sbVoltage.append("Unknown");
        } else {
            sbVoltage.append(designVoltage);
        }
        return sbVoltage.toString();
    }

    public String getSBDSVersionNumber() {
        return getUnifiedString(14);
    }

    public String getMaximumErrorInBatteryData() {
        byte maximumError = getByte(15);
        StringBuilder sbMaxError = new StringBuilder();
        // 0xFF is shown as Unknown, and any other value prints in signed decimal, so 0x05 gives 5.
        if (maximumError == (byte) 0xFF) {
            sbMaxError.append("Unknown");
        } else {
            sbMaxError.append(maximumError);
        }
        return sbMaxError.toString();
    }

    public short getSBDSSerialNumber() {
        return getWordShort(16, 17);
    }

    public String getSBDSManufactureDate() {
        StringBuilder sbSBDSManufactureDate = new StringBuilder();
        short date = getWordShort(18, 19);
        // The word packs years since 1980 in bits 9 and up, the month in bits 5 to 8 and the day
        // in bits 0 to 4. For 0x30CF the parts are 24, 6 and 15; 1980 is added to the first, and
        // they are joined with hyphens without zero padding.
        int year = ((date & ~0x1FF) >> 9) + 1980;
        int month = (date & 0x01E0) >> 5;
        int day = date & 0x001F;
        sbSBDSManufactureDate.append(year + "-" + month + "-" + day);
        return sbSBDSManufactureDate.toString();
    }

    public String getSBDSDeviceChemistry() {
        return getUnifiedString(20);
    }

    public byte getDesignCapacityMultiplier() {
        return getByte(21);
    }

    public int getOEMspecific() {
        byte[] oemSpecific = new byte[4];
        // Bytes 22 to 25 are converted by ByteUtil.dwordToInt. If it throws, 0 is returned, which
        // cannot be told apart from a stored zero.
        System.arraycopy(getRawData(), 22, oemSpecific, 0, 4);
        int ret = 0;
        try {
            ret = ByteUtil.dwordToInt(oemSpecific, 0);
        } catch (Exception ignored) {
        }
        return ret;
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle" + "=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_Location") + "=" + getLocation() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_Manufacturer") + "=" + getManufacturer() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_Manufacture_Date") + "=" + getManufactureDate() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_Serial_Number") + "=" + getSerialNumber() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_Device_Name") + "=" + getDeviceName() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_Device_Chemistry") + "=" + getDeviceChemistry() + "\n");
        // Design capacity is masked to unsigned and given the mWatt-hours unit. The multiplier
        // printed further down is not applied to it.
        sb.append(SMBiosResource.getInstance().getString("Type22_Design_Capacity") + "=" + (getDesignCapacity() & 0xFFFF) + " mWatt-hours" + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_Design_Voltage") + "=" + getDesignVoltage() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_SBDS_Version_Number") + "=" + getSBDSVersionNumber() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_Maximum_Error_in_Battery_Data") + "=" + getMaximumErrorInBatteryData() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_SBDS_Serial_Number") + "=" + (getSBDSSerialNumber() & 0xFFFF) + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_SBDS_Manufacture_Date") + "=" + getSBDSManufactureDate() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_SBDS_Device_Chemistry") + "=" + getSBDSDeviceChemistry() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type22_Design_Capacity_Multiplier") + "=" + getDesignCapacityMultiplier() + "\n");
        // The OEM value prints in signed decimal, while Type3 prints its OEM field as hex.
        sb.append(SMBiosResource.getInstance().getString("Type22_OEM-specific") + "=" + getOEMspecific() + "\n");
        return sb.toString();
    }
}
