/*
 * Reads an SMBIOS type 18 (memory error) structure and turns its fields into display strings. The
 * enum bytes at 0x04 to 0x06 are looked up in the resource bundle, while the four-byte fields at
 * 0x07, 0x0B, 0x0F and 0x13 are copied out and formatted, each with its own test for an unknown
 * value. The data constructor rejects null or empty input before init, which also sets the type
 * name from the bundle. dumpDetail collects every getter into name=value lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

/**
 * Every offset below is passed to getByte or used to index getRawData() directly. The copies fail
 * if the raw data is shorter than the field they read.
 */
public class Type18 extends AbstractSmBiosTable{

    public Type18(){
    }

    public Type18(byte[] data, int start, int end){
        if(null == data || 0 == data.length)
            throw new UnhandledException("Fails to build SMBIOS type18.");
        init(data, start, end);
    }

    @Override
    public void init(byte[] data, int start, int end) {
        super.init(data, start, end);
        setTypeName(SMBiosResource.getInstance().getString("Type18.Name"));
    }

    /**
     * The three enum getters share one pattern: the byte at the field's offset, in hex, completes
     * a resource key. Every value the table can hold therefore needs a matching entry in the
     * bundle.
     */
    public String getErrorType(){
        String key = "Memory_Error_Error_Type." + ByteUtil.toHexString(getByte(0x04)) + "h";
        return SMBiosResource.getInstance().getString(key);
    }

    public String getErrorGranularity(){
        String key = "Memory_Error_Error_Granularity." + ByteUtil.toHexString(getByte(0x05)) + "h";
        return SMBiosResource.getInstance().getString(key);
    }

    public String getErrorOperation(){
        String key = "Memory_Error_Error_Operation." + ByteUtil.toHexString(getByte(0x06)) + "h";
        return SMBiosResource.getInstance().getString(key);
    }

    public String getVendorSyndrome(){
        StringBuilder sb = new StringBuilder();
        byte[] targetBytes = new byte[0x04];
        // Copies bytes 0x07-0x0A, so getRawData() must hold at least 0x0B bytes.
        System.arraycopy(getRawData(), 0x07, targetBytes, 0, 0x04);
        int ret = 0;
        try {
            // A conversion failure is swallowed and leaves ret at 0. It then prints "Unknown", the
            // same as a real 0.
            ret =  Converter.getIntFromBytesArray(targetBytes, 0, 0x04);
        } catch (Exception e) {
        }
        if(ret == 0)
            sb.append("Unknown");
        else
            sb.append(ret);
        return sb.toString();
    }

    public String getMemoryArrayErrorAddress(){
        StringBuilder sb = new StringBuilder();
        byte[] targetBytes = new byte[0x04];
        // Bytes 0x0B to 0x0E are joined little-endian into a long. Masking each byte with 0xFFL
        // stops a byte such as 0x80 from sign-extending. For example, bytes 00 10 0E 00 give
        // 0x000E1000, shown padded to 8 digits.
        System.arraycopy(getRawData(), 0x0B, targetBytes, 0, 0x04);
        // The unknown marker is checked byte by byte in stored order: 00 00 00 80.
        if(targetBytes[0] == 0 && targetBytes[1] == 0 && targetBytes[2] == 0 && targetBytes[3] == (byte)0x80 )
            sb.append("Unknown");
        else
            sb.append(MemoryUtil.displayFullAddress(((targetBytes[3] & 0xFFL) << 24) | ((targetBytes[2] & 0xFFL) << 16) | ((targetBytes[1] & 0xFFL) << 8) | (targetBytes[0] & 0xFFL), 8));
        return sb.toString();
    }

    public String getDeviceErrorAddress(){
        StringBuilder sb = new StringBuilder();
        byte[] targetBytes = new byte[0x04];
        // Same decoding as the memory array address, but over bytes 0x0F to 0x12, with the same 00
        // 00 00 80 marker for an unknown address.
        System.arraycopy(getRawData(), 0x0F, targetBytes, 0, 0x04);
        if(targetBytes[0] == 0 && targetBytes[1] == 0 && targetBytes[2] == 0 && targetBytes[3] == (byte)0x80 )
            sb.append("Unknown");
        else
            sb.append(MemoryUtil.displayFullAddress(((targetBytes[3] & 0xFFL) << 24) | ((targetBytes[2] & 0xFFL) << 16) | ((targetBytes[1] & 0xFFL) << 8) | (targetBytes[0] & 0xFFL), 8));
        return sb.toString();
    }

    public String getErrorResolution(){
        StringBuilder sb = new StringBuilder();
        byte[] targetBytes = new byte[0x04];
        // Bytes 0x13 to 0x16. When the value is not the unknown marker, Integer.toHexString prints
        // it with no padding and no "h" suffix, so 16 prints as "10". A negative int prints as its
        // eight-digit two's-complement form.
        System.arraycopy(getRawData(), 0x13, targetBytes, 0, 0x04);
        int ret = 0;
        try {
            ret =  Converter.getIntFromBytesArray(targetBytes, 0, 0x04);
        } catch (Exception e) {
        }
        // The literal 0x80000000 is Integer.MIN_VALUE, so this matches when the four bytes convert
        // to that int. A swallowed conversion failure leaves 0 and prints "0".
        if(ret == 0x80000000)
            sb.append("Unknown");
        else
            sb.append(Integer.toHexString(ret));
        return sb.toString();
    }

    @Override
    public String dumpDetail() {
        // The resource instance is fetched once and reused for every label. Each line is a label,
        // "=", the getter's string and a newline, in offset order after the handle. Any getter
        // whose copy runs past the raw data throws out of the whole dump.
        SMBiosResource resource= SMBiosResource.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(resource.getString("Type18_Error_Type") + "=" + getErrorType() + "\n");
        sb.append(resource.getString("Type18_Error_Granularity") + "=" + getErrorGranularity() + "\n");
        sb.append(resource.getString("Type18_Error_Operation") + "=" + getErrorOperation() + "\n");
        sb.append(resource.getString("Type18_Vendor_Syndrome") + "=" + getVendorSyndrome() + "\n");
        sb.append(resource.getString("Type18_Memory_Array_Error_Address") + "=" + getMemoryArrayErrorAddress() + "\n");
        sb.append(resource.getString("Type18_Device_Error_Address") + "=" + getDeviceErrorAddress() + "\n");
        sb.append(resource.getString("Type18_Error_Resolution") + "=" + getErrorResolution() + "\n");

        return sb.toString();
    }
}
