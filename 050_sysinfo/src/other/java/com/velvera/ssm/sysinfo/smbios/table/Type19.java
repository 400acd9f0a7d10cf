/*
 * Decodes a memory-mapped address record from raw SMBIOS bytes: two 32-bit address fields, a
 * handle word and a width byte. Each is read at a fixed offset from the data the base class holds
 * after init. dumpDetail lists the four fields as localized label=value lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

public class Type19 extends AbstractSmBiosTable{

    public Type19() {
    }

    public Type19(byte[] data, int start, int end){
        if(null == data || 0 == data.length)
            throw new UnhandledException("Fails to build SMBIOS type19.");
        init(data, start, end);
    }

    @Override
    public void init(byte[] data, int start, int end) {
        super.init(data, start, end);
        setTypeName(SMBiosResource.getInstance().getString("Type19.Name"));
    }

    public String getStartingAddress(){
        byte[] targetBytes = new byte[0x04];
        // The four bytes at 0x04-0x07 are copied out, and the string ByteUtil.toReversedHexString
        // builds from them is parsed as base 16 into a long. MemoryUtil then formats the result
        // with a width argument of 8.
        System.arraycopy(getRawData(), 0x04, targetBytes, 0, 0x04);
        return MemoryUtil.displayFullAddress(Long.valueOf(ByteUtil.toReversedHexString(targetBytes), 16), 8);
    }

    public String getEndingAddress(){
        byte[] targetBytes = new byte[0x04];
        // Same steps as the starting address, but reading bytes 0x08-0x0B.
        System.arraycopy(getRawData(), 0x08, targetBytes, 0, 0x04);
        return MemoryUtil.displayFullAddress(Long.valueOf(ByteUtil.toReversedHexString(targetBytes), 16), 8);
    }

    public short getMemoryArrayHandle(){
        return getWordShort(0x0C, 0x0D);
    }

    public byte getPartitionWidth(){
        return getByte(0x0E);
    }

    @Override
    public String dumpDetail() {
        SMBiosResource resource= SMBiosResource.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(resource.getString("Type19_Starting_Address") + "=" + getStartingAddress() + "\n");
        sb.append(resource.getString("Type19_Ending_Address") + "=" + getEndingAddress() + "\n");
        sb.append(resource.getString("Type19_Memory_Array_Handle") + "=" + getMemoryArrayHandle() + "\n");
        sb.append(resource.getString("Type19_Partition_Width") + "=" + getPartitionWidth() + "\n");

        return sb.toString();
    }
}
