/*
 * Decodes one SMBIOS structure of memory-error data from raw bytes at fixed offsets. Three
 * enumerated bytes become keys looked up through SMBiosResource. Two 32-bit fields are converted
 * with Converter, and two 8-byte address fields are printed as hex. Each multi-byte getter copies
 * its field from getRawData into a fresh buffer, so data shorter than the last offset read makes
 * System.arraycopy throw IndexOutOfBoundsException. Zeros, failed conversions and one fixed
 * address pattern are shown as Unknown, and dumpDetail joins every field into key=value lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;

public class Type33 extends AbstractSmBiosTable {

    public Type33() {
    }

    /**
     * Null or empty data is rejected with UnhandledException. Otherwise init passes everything to
     * the base class and then sets the type name.
     */
    public Type33(byte[] rawData, int handle, int length) {
        if ((null == rawData) || (0 == rawData.length)) {
            throw new UnhandledException("Fails to build SMBIOS type33.");
        }
        init(rawData, handle, length);
    }

    @Override
    public void init(byte[] rawData, int handle, int length) {
        super.init(rawData, handle, length);

        setTypeName(SMBiosResource.getInstance().getString("Type33.Name"));
    }

    public String getErrorType() {
        // The whole byte at offset 4, in hex, forms the key. Granularity and operation use offsets
        // 5 and 6 the same way.
        return SMBiosResource.getInstance().getString("Memory_Error_Error_Type." + ByteUtil.toHexString(getByte(4)) + "h");
    }

    public String getErrorGranularity() {
        return SMBiosResource.getInstance().getString("Memory_Error_Error_Granularity." + ByteUtil.toHexString(getByte(5)) + "h");
    }

    public String getErrorOperation() {
        return SMBiosResource.getInstance().getString("Memory_Error_Error_Operation." + ByteUtil.toHexString(getByte(6)) + "h");
    }

    public String getVendorSyndrome() {
        StringBuilder sbSyndrome = new StringBuilder();

        byte[] errorData = new byte[4];
        // The syndrome occupies offsets 7 to 10, and Converter decides how those bytes are ordered
        // into an int.
        System.arraycopy(getRawData(), 7, errorData, 0, 4);
        int ret = 0;
        try {
            // Any exception from the conversion leaves ret at 0, so a failure is shown as Unknown,
            // just like a stored zero.
            ret = Converter.getIntFromBytesArray(errorData, 0, 4);
        } catch (Exception ignored) {
        }
        if (ret == 0) {
            sbSyndrome.append("Unknown");
        } else {
            // Non-zero syndromes are printed in signed decimal.
            sbSyndrome.append(ret);
        }
        return sbSyndrome.toString();
    }

    public String getMemoryArrayErrorAddress() {
        StringBuilder sbAddress = new StringBuilder();

        byte[] errorAddress = new byte[8];
        // The array address is the 8 bytes at offsets 11 to 18, kept in stored order.
        System.arraycopy(getRawData(), 11, errorAddress, 0, 8);
        // Only the exact pattern of seven zero bytes followed by 0x80 counts as Unknown. Any other
        // value, including all zeros, is printed as hex.
        if (errorAddress[0] == (byte) 0x00 && errorAddress[1] == (byte) 0x00
                && errorAddress[2] == (byte) 0x00 && errorAddress[3] == (byte) 0x00
                && errorAddress[4] == (byte) 0x00 && errorAddress[5] == (byte) 0x00
                && errorAddress[6] == (byte) 0x00 && errorAddress[7] == (byte) 0x80) {
            sbAddress.append("Unknown");
        } else {
            sbAddress.append(ByteUtil.toHexString(errorAddress));
        }
        return sbAddress.toString();
    }

    public String getDeviceErrorAddress() {
        StringBuilder sbAddress = new StringBuilder();

        byte[] errorAddress = new byte[8];
        // Decoding is the same as getMemoryArrayErrorAddress, applied to the 8 bytes at offsets 19
        // to 26.
        System.arraycopy(getRawData(), 19, errorAddress, 0, 8);
        if (errorAddress[0] == (byte) 0x00 && errorAddress[1] == (byte) 0x00
                && errorAddress[2] == (byte) 0x00 && errorAddress[3] == (byte) 0x00
                && errorAddress[4] == (byte) 0x00 && errorAddress[5] == (byte) 0x00
                && errorAddress[6] == (byte) 0x00 && errorAddress[7] == (byte) 0x80) {
            sbAddress.append("Unknown");
        } else {
            sbAddress.append(ByteUtil.toHexString(errorAddress));
        }
        return sbAddress.toString();
    }

    public String getErrorResolution() {
        StringBuilder sbResolution = new StringBuilder();

        byte[] resolution = new byte[4];
        // The field is offsets 27 to 30. As with the syndrome, a failed conversion and a zero both
        // give Unknown, but a non-zero result is printed in hex with no prefix or padding.
        System.arraycopy(getRawData(), 27, resolution, 0, 4);
        int ret = 0;
        try {
            ret = Converter.getIntFromBytesArray(resolution, 0, 4);
        } catch (Exception ignored) {
        }
        if (ret == 0) {
            sbResolution.append("Unknown");
        } else {
            sbResolution.append(Integer.toHexString(ret));
        }
        return sbResolution.toString();
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        // Labels come from the Type18_ resource keys, and fields appear in offset order.
        sb.append("Handle" + "=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Type") + "=" + getErrorType() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Granularity") + "=" + getErrorGranularity() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Operation") + "=" + getErrorOperation() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Vendor_Syndrome") + "=" + getVendorSyndrome() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Memory_Array_Error_Address") + "=" + getMemoryArrayErrorAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Device_Error_Address") + "=" + getDeviceErrorAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Resolution") + "=" + getErrorResolution() + "\n");

        return sb.toString();
    }
}
