/*
 * Type16 reads fields from an SMBIOS structure's raw bytes, which are held by AbstractSmBiosTable,
 * and turns them into display text. The data constructor checks its input and then calls init.
 * init stores the data through the superclass and sets the type name from SMBiosResource. Each
 * getter reads fixed offsets from that stored data, so init must run before any getter is used.
 * Coded bytes become resource-bundle keys, and dumpDetail joins every field into "label=value"
 * lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type16 extends AbstractSmBiosTable {
    /**
     * Construct an empty SMBIOS Type16
     */
    public Type16() {
        super();
    }

    /**
     * Construct a SMBIOS Type16
     * @param smbiosData
     * @param start
     * @param length
     */
    public Type16(byte[] smbiosData, int start, int length) {
        // A null or empty array is rejected before init. The no-argument constructor skips init
        // entirely, so its data has to be supplied by a later init call.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type16.");
        }
        init(smbiosData, start, length);
    }

    /**
     * Parse data to Type16
     *
     * @param smbiosData
     * @param start
     * @param length
     */
    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type16.Name"));
    }

    /**
     *
     * @return location
     */
    public String getLocation() {
        // The lookup key is the byte at offset 4, formatted by ByteUtil.toHexString, with the
        // suffix "h". getUse and getMemoryErrorCorrection build their keys the same way from
        // offsets 5 and 6.
        return SMBiosResource.getInstance().getString("Memory_Array_Location." + ByteUtil.toHexString(getByte(0x4)) + "h");
    }

    /**
     *
     * @return use
     */
    public String getUse() {
        return SMBiosResource.getInstance().getString("Memory_Array_Use." + ByteUtil.toHexString(getByte(0x5)) + "h");
    }

    /**
     *
     * @return memory error correction type
     */
    public String getMemoryErrorCorrection() {
        return SMBiosResource.getInstance().getString("Memory_Array_Error_Correction_Types." + ByteUtil.toHexString(getByte(0x6)) + "h");
    }

    /**
     *
     * @return maximum memory capacity
     */
    public String getMaximumCapacity() {
        byte[] maximumCapacity = new byte[4];
        // The capacity is a four-byte field at offsets 0x07 through 0x0A. The copy throws if the
        // raw data is shorter than 0x0B bytes.
        System.arraycopy(getRawData(), 0x07, maximumCapacity, 0, 4);
        StringBuilder sb = new StringBuilder();
        // As an int literal, 0x80000000 equals Integer.MIN_VALUE, so only that exact decoded value
        // prints "Unknown". Every other value is printed followed by "KB".
        if (ByteUtil.dwordToInt(maximumCapacity, 0) == 0x80000000) {
            sb.append("Unknown");
        } else {
            sb.append(ByteUtil.dwordToInt(maximumCapacity, 0) + "KB");
        }
        return sb.toString();
    }

    /**
     *
     * @return handle of memory error information
     */
    public String getMemoryErrorInformationHandle() {
        // The handle is a word at offsets 0x0B and 0x0C. Of its values, 0xFFFE and 0xFFFF map to
        // fixed text; any other value falls through to the hex branch.
        byte[] word = { getByte(0x0b), getByte(0x0c)};
        int memoryErrorInformationHandle = ByteUtil.wordToInt(word, 0);
        StringBuilder sb = new StringBuilder();
        if (memoryErrorInformationHandle == 0xfffe) {
            sb.append("None");
        } else if (memoryErrorInformationHandle == 0xffff) {
            sb.append("No error was detected");
        } else {
            // Offsets 11 and 12 are the same bytes, 0x0B and 0x0C, read again as a short for hex
            // display.
            sb.append(Converter.toHexString(getWordShort(11, 12)));
        }
        return sb.toString();
    }

    /**
     *
     * @return number of memory devices
     */
    public short getNumberOfMemoryDevices() {
        return getWordShort(0x0d, 0x0e);
    }

    /**
     * Get all type details
     * @return the details of Type 16
     */
    @Override
    public String dumpDetail() {
        // Each label comes from SMBiosResource, and each value is recomputed by calling its
        // getter.
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type16_Location") + "=" + getLocation() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type16_Use") + "=" + getUse() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type16_Memory_Error_Correction") + "=" + getMemoryErrorCorrection() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type16_Maximum_Capacity") + "=" + getMaximumCapacity() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type16_Memory_Error_Information_Handle") + "=" + getMemoryErrorInformationHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type16_Number_of_Memory_Devices") + "=" + getNumberOfMemoryDevices() + "\n");
        return sb.toString();
    }
}
