package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

/**
 * The Type1 class implements the System Information (Type 1) structure of SMBIOS.
 */
public class Type1 extends AbstractSmBiosTable {

    /**
     * Constructs a Type1 object.
     */
    public Type1() {
        super();
    }

    /**
     * Constructs an object from the SMBIOS raw data.
     *
     * @param smbiosData the EPROM data of SMBIOS
     * @param start the index of structure-specific data
     * @param length the length of structure-specific data
     */
    public Type1(byte[] smbiosData, int start, int length) {
        // Only null or empty data is rejected here; start and length are passed on unchecked.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type1.");
        }
        init(smbiosData, start, length);
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type1.Name"));
    }

    /**
     * Gets manufacturer name of system.
     *
     * @return the manufacturer name of system
     */
    public String getManufacturer() {
        return getUnifiedString(0x04);
    }

    /**
     * Gets the product name of system.
     *
     * @return the product name of system
     */
    public String getProductName() {
        return getUnifiedString(0x05);
    }

    /**
     * Gets the vendor-specific version information.
     *
     * @return the vendor-specific version information
     */
    public String getVerison() {
        return getUnifiedString(0x06);
    }

    /**
     * Gets the serial number of system.
     *
     * @return the serial number of system
     */
    public String getSerialNumber() {
        return getUnifiedString(0x07);
    }

    /**
     * Gets the Universal Unique Identification(UUID) of system.
     *
     * @return the UUID of system
     */
    public String getUUID() {
        byte[] UUID = new byte[16];
        // The UUID is the 16 bytes from offset 0x08. The first three fields are little-endian, so
        // bytes 33 22 11 00 55 44 77 66 print as 00112233-4455-6677. The last two groups keep byte
        // order.
        System.arraycopy(getRawData(), 0x08, UUID, 0, 16);
        String uuid = ByteUtil.toHexString(UUID);
        String timeLowString = getTimeLowString (UUID);
        String timeMidString = getTimeMidString (UUID);
        String timeHiString = getTimeHiString (UUID);
        // If the hex text is not 32 characters, the undashed text is returned.
        if (32 == uuid.length()) {
            StringBuilder sb = new StringBuilder();
            sb.append(timeLowString);
            sb.append("-");
            sb.append(timeMidString);
            sb.append("-");
            sb.append(timeHiString);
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
     * The time-high field is UUID bytes 6-7, printed in reversed byte order.
     */
    private static String getTimeHiString (byte[] UUID) {
        byte[] timeHi = new byte[2];
        System.arraycopy(UUID, 6, timeHi, 0, 2);
        return ByteUtil.toReversedHexString (timeHi);
    }

    /**
     * The time-mid field is UUID bytes 4-5, printed in reversed byte order.
     */
    private static String getTimeMidString (byte[] UUID) {
        byte[] timemid = new byte[2];
        System.arraycopy(UUID, 4, timemid, 0, 2);
        return ByteUtil.toReversedHexString (timemid);
    }

    /**
     * The time-low field is UUID bytes 0-3, printed in reversed byte order.
     */
    private static String getTimeLowString (byte[] UUID) {
        byte[] timeLow = new byte[4];
        System.arraycopy(UUID, 0, timeLow, 0, 4);
        return ByteUtil.toReversedHexString (timeLow);
    }

    /**
     * Gets the power on event for the system.
     *
     * @return the power on event for the system
     */
    public String getWakeupType() {
        // The key is built as "0" + decimal byte value + "h", so byte 6 looks up
        // "Wake-up_Type.06h".
        return SMBiosResource.getInstance().getString("Wake-up_Type.0" + getUnsignedShort(0x18) + "h");
    }

    /**
     * Gets stock-keeping unit (SKU) number for the system.
     *
     * @return stock-keeping unit (SKU) number for the system
     */
    public String getSKUNumber() {
        // SKU number is string offset 0x19 and family is 0x1A, both past the UUID.
        return getUnifiedString(0x19);
    }

    /**
     * Gets the product family of system.
     *
     * @return the product family of system
     */
    public String getFamily() {
        return getUnifiedString(0x1A);
    }

    /**
     * Prints out the details System resource table.
     *
     * @return the string that shows details of system
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle").append("=").append(getHandle()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type1_Manufacturer")).append("=").append(getManufacturer()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type1_Product_Name")).append("=").append(getProductName()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type1_Version")).append("=").append(getVerison()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type1_Serial_Number")).append("=").append(getSerialNumber()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type1_UUID")).append("=").append(getUUID()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type1_Wake_up_Type")).append("=").append(getWakeupType()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type1_SKU_Number")).append("=").append(getSKUNumber()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type1_Family")).append("=").append(getFamily()).append("\n");
        return sb.toString();
    }

}
