/*
 * Decodes a memory error record from raw SMBIOS bytes into display strings. The constructor passes
 * the byte array to init, which hands it to the base class and then sets a localized type name.
 * Each getter reads fixed offsets from the base class's data, and dumpDetail calls them in turn to
 * build a Handle line followed by one key=value line per field. Coded fields become
 * resource-bundle lookups, addresses become hex, and zero or marker values become "Unknown".
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type33 extends AbstractSmBiosTable {

    /**
     * Does no setup, so this class sets neither the record data nor the type name until init is
     * called.
     */
    public Type33() {

    }

    /**
     * Rejects a null or zero-length array with UnhandledException before init runs; offset and
     * length are not checked here and pass straight to init.
     */
    public Type33(final byte[] smbiosData, final int offset, final int length) {
        if (null != smbiosData && 0 != smbiosData.length) {
            init(smbiosData, offset, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type33.");
        }
    }

    @Override
    public void init(final byte[] smbiosData, final int offset, final int length) {
        // Base init runs first so the record data is in place, then the type name is looked up
        // under the resource key Type33.Name.
        super.init(smbiosData, offset, length);
        setTypeName(SMBiosResource.getInstance().getString(
            "Type33.Name"));
    }

    /**
     * ByteUtil turns byte 0x04 into hex text, which is wrapped as Memory_Error_Error_Type.<hex>h
     * to find the display string; granularity and operation below follow the same pattern at 0x05
     * and 0x06.
     */
    public String getErrorType() {
        return SMBiosResource.getInstance().getString(
            "Memory_Error_Error_Type." + ByteUtil.toHexString(getByte(0x04)) + "h");
    }

    public String getErrorGranularity() {
        return SMBiosResource.getInstance().getString(
            "Memory_Error_Error_Granularity." + ByteUtil.toHexString(getByte(0x05)) + "h");
    }

    public String getErrorOperation() {
        return SMBiosResource.getInstance().getString(
            "Memory_Error_Error_Operation." + ByteUtil.toHexString(getByte(0x06)) + "h");
    }

    /**
     * Converts the four bytes 0x07..0x0a to an int. A failed conversion leaves iTemp at 0, so a
     * zero value and a failure both give "Unknown", and any other value prints in signed decimal.
     */
    public String getVendorSyndrome() {
        final StringBuilder sb = new StringBuilder();
        int iTemp = 0;
        final byte[] bTemp = new byte[4];
        System.arraycopy(getRawData(), 0x07, bTemp, 0, 4);
        try {
            iTemp = Converter.getIntFromBytesArray(bTemp, 0, 4);
        } catch (final Exception e) {
            // do nothing, it will go to the next step
        }
        if (iTemp == 0) {
            sb.append("Unknown");
        } else {
            sb.append(iTemp);
        }
        return sb.toString();
    }

    /**
     * Copies the eight bytes 0x0b..0x12 and returns them as ByteUtil hex text unless they match
     * the unknown marker, whose top byte appears as -128 because Java bytes are signed;
     * getDeviceErrorAddress does the same at 0x13..0x1a.
     */
    public String getMemoryArrayErrorAddress() {
        final StringBuilder sb = new StringBuilder();
        final byte[] bTemp = new byte[8];
        System.arraycopy(getRawData(), 0x0b, bTemp, 0, 8);
        // 0x8000000000000000 (little-endian) marks an unknown address
        if (0 == bTemp[0] && 0 == bTemp[1] && 0 == bTemp[2] && 0 == bTemp[3]
            && 0 == bTemp[4] && 0 == bTemp[5] && 0 == bTemp[6] && -128 == bTemp[7]) {
            sb.append("Unknown");
        } else {
            sb.append(ByteUtil.toHexString(bTemp));
        }
        return sb.toString();
    }

    public String getDeviceErrorAddress() {
        final StringBuilder sb = new StringBuilder();
        final byte[] bTemp = new byte[8];
        System.arraycopy(getRawData(), 0x13, bTemp, 0, 8);
        // 0x8000000000000000 (little-endian) marks an unknown address
        if (0 == bTemp[0] && 0 == bTemp[1] && 0 == bTemp[2] && 0 == bTemp[3]
            && 0 == bTemp[4] && 0 == bTemp[5] && 0 == bTemp[6] && -128 == bTemp[7]) {
            sb.append("Unknown");
        } else {
            sb.append(ByteUtil.toHexString(bTemp));
        }
        return sb.toString();
    }

    /**
     * Reads the four bytes 0x1b..0x1e. A value of 0, the 80000000h marker, or a failed conversion,
     * reads as "Unknown".
     * Other values print as unsigned hex via Integer.toHexString, e.g. -1 gives "ffffffff".
     */
    public String getErrorResolution() {
        final StringBuilder sb = new StringBuilder();
        int iTemp = 0;
        final byte[] bTemp = new byte[4];
        System.arraycopy(getRawData(), 0x1b, bTemp, 0, 4);
        try {
            iTemp = Converter.getIntFromBytesArray(bTemp, 0, 4);
        } catch (final Exception e) {
            // do nothing, it will go to the next step
        }
        // 0x80000000 (little-endian) marks an unknown resolution
        if (iTemp == 0 || (0 == bTemp[0] && 0 == bTemp[1] && 0 == bTemp[2] && -128 == bTemp[3])) {
            sb.append("Unknown");
        } else {
            sb.append(Integer.toHexString(iTemp));
        }
        return sb.toString();
    }

    /**
     * Labels come from resource keys prefixed Type18_ and values from the getters in field order,
     * with each line ending in a newline.
     */
    @Override
    public String dumpDetail() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Type") + "="
            + getErrorType() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Granularity") + "="
            + getErrorGranularity() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Operation") + "="
            + getErrorOperation() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Vendor_Syndrome") + "="
            + getVendorSyndrome() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Memory_Array_Error_Address")
            + "=" + getMemoryArrayErrorAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Device_Error_Address") + "="
            + getDeviceErrorAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Resolution") + "="
            + getErrorResolution() + "\n");
        return sb.toString();
    }
}
