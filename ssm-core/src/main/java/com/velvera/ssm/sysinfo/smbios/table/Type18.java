/*
 * Decodes a memory error record from its raw structure bytes into display strings. Bytes 4 to 6
 * become localized names through SMBiosResource keys. The four-byte fields at offsets 7, 11, 15
 * and 19 become numbers or formatted addresses. Each getter reads the raw data afresh through the
 * base class, so the getters share no state beyond the bytes stored by init and can be called in
 * any order after it. dumpDetail calls every getter once and pairs each value with its localized
 * label as a 'label=value' line.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

public class Type18 extends AbstractSmBiosTable {

    public Type18() {
    }

    public Type18(byte[] smbiosData, int start, int length) {
        // A null or zero-length array throws UnhandledException before init runs. The no-argument
        // constructor skips this step, so init is left to the caller.
        if (null != smbiosData && 0 != smbiosData.length) {
            this.init(smbiosData, start, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type18.");
        }
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type18.Name"));
    }

    /**
     * Returns error type.
     *
     * @return the error type
     */
    public String getErrorType() {
        // The resource key is the prefix, then the hex form of byte 4 from ByteUtil.toHexString,
        // then a trailing 'h'; the localized text for that key is returned. The granularity and
        // operation getters below use the same pattern on bytes 5 and 6.
        return SMBiosResource.getInstance().getString("Memory_Error_Error_Type." + ByteUtil.toHexString(this.getByte(4)) + "h");
    }

    /**
     * Returns error granularity.
     *
     * @return the error granularity
     */
    public String getErrorGranularity() {
        return SMBiosResource.getInstance().getString("Memory_Error_Error_Granularity." + ByteUtil.toHexString(this.getByte(5)) + "h");
    }

    /**
     * Returns error operation.
     *
     * @return the error operation
     */
    public String getErrorOperation() {
        return SMBiosResource.getInstance().getString("Memory_Error_Error_Operation." + ByteUtil.toHexString(this.getByte(6)) + "h");
    }

    /**
     * Returns vendor syndrome.
     *
     * @return the vendor syndrome
     */
    public String getVendorSyndrome() {
        StringBuilder sb = new StringBuilder();

        // The value starts at 0, so if the conversion below fails it falls through to the Unknown
        // branch.
        int vendorSyndrome = 0x00000000;
        byte[] vendor = new byte[4];
        // Bytes 7 to 10 are copied into their own array so the converter reads four bytes starting
        // at index 0.
        System.arraycopy(this.getRawData(), 7, vendor, 0, 4);
        // An exception from the conversion is caught and ignored, which leaves the value at 0.
        try {
            vendorSyndrome = Converter.getIntFromBytesArray(vendor, 0, 4);
        } catch (Exception e) {
        }
        // A zero syndrome, whether stored or left by a failed conversion, prints as Unknown. Any
        // other value prints as a signed decimal int.
        if (vendorSyndrome == 0x00000000) {
            sb.append("Unknown");
        } else {
            sb.append(vendorSyndrome);
        }
        return sb.toString();
    }

    /**
     * Returns memory array error address.
     *
     * @return the memory array error address
     */
    public String getMemoryArrayErrorAddress() {
        StringBuilder sb = new StringBuilder();

        byte[] memoryArrayErrorAddress = new byte[4];
        System.arraycopy(this.getRawData(), 11, memoryArrayErrorAddress, 0, 4);
        // In stored order, the pattern 00 00 00 80 is the value 0x80000000, and it is reported as
        // Unknown instead of an address. The last byte is compared with -128 because Java bytes
        // are signed, so 0x80 reads as -128.
        if (memoryArrayErrorAddress[0] == 0x00 && memoryArrayErrorAddress[1] == 0x00 &&
            memoryArrayErrorAddress[2] == 0x00 && memoryArrayErrorAddress[3] == -128) {
            sb.append("Unknown");
        } else {
            // The four bytes are hex-formatted most significant first (reverse of the little-endian
            // stored order) with spaces removed, then parsed as one number. A long parse accepts
            // up to 0xFFFFFFFF, which would overflow an int parse.
            String hexStr = ByteUtil.toReversedHexString(memoryArrayErrorAddress).replace(" ", "");
            long address = Long.valueOf(hexStr, 16);
            // Example: stored bytes 10 20 00 00 become the hex string 00002010 and the address
            // 0x2010. That number is passed to MemoryUtil together with 8.
            sb.append(MemoryUtil.displayFullAddress(address, 8));
        }
        return sb.toString();
    }

    /**
     * Returns device error address.
     *
     * @return the device error address
     */
    public String getDeviceErrorAddress() {
        StringBuilder sb = new StringBuilder();

        byte[] deviceErrorAddress = new byte[4];
        System.arraycopy(this.getRawData(), 15, deviceErrorAddress, 0, 4);
        // This applies the same Unknown test and hex parse as the array error address, this time
        // to bytes 15 to 18.
        if (deviceErrorAddress[0] == 0x00 && deviceErrorAddress[1] == 0x00 &&
            deviceErrorAddress[2] == 0x00 && deviceErrorAddress[3] == -128) {
            sb.append("Unknown");
        } else {
            String hexStr = ByteUtil.toReversedHexString(deviceErrorAddress).replace(" ", "");
            long address = Long.valueOf(hexStr, 16);
            sb.append(MemoryUtil.displayFullAddress(address, 8));
        }
        return sb.toString();
    }

    /**
     * Returns error resolution.
     *
     * @return the error resolution
     */
    public String getErrorResolution() {
        StringBuilder sb = new StringBuilder();

        int errorResolution = 0x00000000;
        byte[] address = new byte[4];
        System.arraycopy(this.getRawData(), 19, address, 0, 4);
        try {
            errorResolution = Converter.getIntFromBytesArray(address, 0, 4);
        } catch (Exception e) {
        }
        // The int literal 0x80000000 equals Integer.MIN_VALUE, and it is the only value printed as
        // Unknown. Unlike the syndrome, a failed conversion leaves 0, which prints here as 0.
        if (errorResolution == 0x80000000) {
            sb.append("Unknown");
        } else {
            // Integer.toHexString writes lowercase digits with no prefix and treats negative ints
            // as unsigned. For example, 0x40 prints as '40' and -1 prints as 'ffffffff'.
            sb.append(Integer.toHexString(errorResolution));
        }
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        // The handle line comes first, then one line per field in offset order, each ended by a
        // newline.
        sb.append("Handle=" + this.getHandle() + "\n");

        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Type") + "=" + this.getErrorType() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Granularity") + "=" + this.getErrorGranularity() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Operation") + "=" + this.getErrorOperation() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Vendor_Syndrome") + "=" + this.getVendorSyndrome() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Memory_Array_Error_Address") + "=" + this.getMemoryArrayErrorAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Device_Error_Address") + "=" + this.getDeviceErrorAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type18_Error_Resolution") + "=" + this.getErrorResolution() + "\n");

        return sb.toString();
    }
}
