/*
 * Decodes a memory-device mapped address record from raw SMBIOS bytes: two 32-bit addresses, two
 * handle words and three position bytes, read at fixed offsets from the data set up by init. The
 * address getters format through MemoryUtil, and the position getters map 0xFF to "Unknown".
 * dumpDetail joins everything into label=value lines after the handle.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

public class Type20 extends AbstractSmBiosTable{

    public Type20() {
    }

    public Type20(byte[] data, int start, int end){
        if(null == data || 0 == data.length)
            throw new UnhandledException("Fails to build SMBIOS type20.");
        init(data, start, end);
    }

    @Override
    public void init(byte[] data, int start, int end) {
        super.init(data, start, end);
        setTypeName(SMBiosResource.getInstance().getString("Type20.Name"));
    }

    public String getStartingAddress(){
        byte[] targetBytes = new byte[0x04];
        // Bytes 0x04-0x07 are copied and turned into a hex string by ByteUtil.toReversedHexString.
        // The string is parsed as base 16 into a long and formatted by MemoryUtil with width 8.
        System.arraycopy(getRawData(), 0x04, targetBytes, 0, 0x04);
        return MemoryUtil.displayFullAddress(Long.valueOf(ByteUtil.toReversedHexString(targetBytes), 16), 8);
    }

    public String getEndingAddress(){
        byte[] targetBytes = new byte[0x04];
        // Identical to the starting address, except the bytes come from 0x08-0x0B.
        System.arraycopy(getRawData(), 0x08, targetBytes, 0, 0x04);
        return MemoryUtil.displayFullAddress(Long.valueOf(ByteUtil.toReversedHexString(targetBytes), 16), 8);
    }

    public short getMemoryDeviceHandle(){
        return getWordShort(0x0C, 0x0D);
    }
    public short getMemoryArrayMappedAddressHandle(){
        return getWordShort(0x0E, 0x0F);
    }

    public String getPartitionRowPosition(){
        byte ret = getByte(0x10);
        StringBuilder sb = new StringBuilder();
        // The cast is needed because byte is signed: the literal 0xFF is the int 255 and would
        // never equal a byte, while (byte)0xFF is -1. Other values print as signed bytes.
        if(ret == (byte)0xFF)
            sb.append("Unknown");
        else
            sb.append(ret);
        return sb.toString();
    }

    public String getInterleavePosition(){
        byte ret = getByte(0x11);
        StringBuilder sb = new StringBuilder();
        // Same 0xFF test as the row position, applied to the byte at 0x11.
        if(ret == (byte)0xFF)
            sb.append("Unknown");
        else
            sb.append(ret);
        return sb.toString();
    }

    public String getInterleavedDataDepth(){
        byte ret = getByte(0x12);
        StringBuilder sb = new StringBuilder();
        // Same 0xFF test again, for the byte at 0x12.
        if(ret == (byte)0xFF)
            sb.append("Unknown");
        else
            sb.append(ret);
        return sb.toString();
    }

    @Override
    public String dumpDetail() {
        SMBiosResource resource= SMBiosResource.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(resource.getString("Type20_Starting_Address") + "=" + getStartingAddress() + "\n");
        sb.append(resource.getString("Type20_Ending_Address") + "=" + getEndingAddress() + "\n");
        sb.append(resource.getString("Type20_Memory_Device_Handle") + "=" + getMemoryDeviceHandle() + "\n");
        sb.append(resource.getString("Type20_Memory_Array_Mapped_Address_Handle") + "=" + getMemoryArrayMappedAddressHandle() + "\n");
        sb.append(resource.getString("Type20_Partition_Row_Position") + "=" + getPartitionRowPosition() + "\n");
        sb.append(resource.getString("Type20_Interleave_Position") + "=" + getInterleavePosition() + "\n");
        sb.append(resource.getString("Type20_Interleaved_Data_Depth") + "=" + getInterleavedDataDepth() + "\n");

        return sb.toString();
    }
}
