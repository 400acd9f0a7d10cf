/*
 * Decodes a memory device mapped address record. It holds address fields at offsets 4 and 8, two
 * handles at 12 and 14, and three one-byte position and depth fields at 16 to 18. Addresses go
 * through the same reverse, parse and MemoryUtil steps as in the array mapped address record, and
 * handles are returned as signed shorts. In the single-byte fields, 0xFF is reported as Unknown.
 * dumpDetail prints the handle and then each field as a localized 'label=value' line. Every getter
 * only reads the raw data stored by init.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

public class Type20 extends AbstractSmBiosTable {

    public Type20() {
    }

    public Type20(byte[] smbiosData, int start, int length) {
        // A null or empty array throws UnhandledException instead of reaching init.
        if (null != smbiosData && 0 != smbiosData.length) {
            this.init(smbiosData, start, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type20.");
        }
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type20.Name"));
    }

    /**
     * Returns starting address.
     *
     * @return the starting address
     */
    public String getStartingAddress() {
        byte[] startingAddress = new byte[4];
        // Bytes 4 to 7 are stored low byte first. The helper reverses them so the most significant
        // byte leads before the base-16 parse into a long.
        System.arraycopy(this.getRawData(), 4, startingAddress, 0, 4);
        final String hexStr = ByteUtil.toReversedHexString(startingAddress);
        final long address = Long.valueOf(hexStr, 16);
        return MemoryUtil.displayFullAddress(address, 8);
    }

    /**
     * Returns ending address.
     *
     * @return the ending address
     */
    public String getEndingAddress() {
        byte[] endingAddress = new byte[4];
        // Bytes 8 to 11 are decoded the same way as the starting address.
        System.arraycopy(this.getRawData(), 8, endingAddress, 0, 4);
        final String hexStr = ByteUtil.toReversedHexString(endingAddress);
        final long address = Long.valueOf(hexStr, 16);
        return MemoryUtil.displayFullAddress(address, 8);
    }

    /**
     * Returns memory device handle.
     *
     * @return the memory device handle
     */
    public short getMemoryDeviceHandle() {
        // Both handles are read as signed shorts, so values above 0x7FFF print as negative
        // numbers.
        return this.getWordShort(12, 13);
    }

    /**
     * Returns memory array mapped address handle.
     *
     * @return the memory array mapped address handle
     */
    public short getMemoryArrayMappedAddressHandle() {
        return this.getWordShort(14, 15);
    }

    /**
     * Returns partition row position.
     *
     * @return the partition row position
     */
    public String getPartitionRowPosition() {
        final byte partitionRowPosition = this.getByte(16);
        StringBuilder sb = new StringBuilder();
        // 0xFF reads as -1 in a signed byte, and it is the only value shown as Unknown. Other
        // values print as signed decimals: for example, 0x02 prints '2' and 0x80 prints '-128'.
        if (partitionRowPosition == -1) {
            sb.append("Unknown");
        } else {
            sb.append(partitionRowPosition);
        }
        return sb.toString();
    }

    /**
     * Returns interleave position.
     *
     * @return the interleave position
     */
    public String getInterleavePosition() {
        final byte interleavePosition = this.getByte(17);
        StringBuilder sb = new StringBuilder();
        // Byte 17 follows the same rule: -1, which is 0xFF, becomes Unknown, and anything else
        // prints as a signed number.
        if (interleavePosition == -1) {
            sb.append("Unknown");
        } else {
            sb.append(interleavePosition);
        }
        return sb.toString();
    }

    /**
     * Returns interleaved data depth.
     *
     * @return the interleaved data depth
     */
    public String getInterleavedDataDepth() {
        final byte interleavedDataDepth = this.getByte(18);
        StringBuilder sb = new StringBuilder();
        // Byte 18 follows the same rule: 0xFF becomes Unknown, and other values print as signed
        // decimals.
        if (interleavedDataDepth == -1) {
            sb.append("Unknown");
        } else {
            sb.append(interleavedDataDepth);
        }
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        // The handle line comes first, followed by the fields in offset order, each ended by a
        // newline.
        sb.append("Handle=" + this.getHandle() + "\n");

        sb.append(SMBiosResource.getInstance().getString("Type20_Starting_Address") + "=" + this.getStartingAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type20_Ending_Address") + "=" + this.getEndingAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type20_Memory_Device_Handle") + "=" + this.getMemoryDeviceHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type20_Memory_Array_Mapped_Address_Handle") + "=" + this.getMemoryArrayMappedAddressHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type20_Partition_Row_Position") + "=" + this.getPartitionRowPosition() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type20_Interleave_Position") + "=" + this.getInterleavePosition() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type20_Interleaved_Data_Depth") + "=" + this.getInterleavedDataDepth() + "\n");

        return sb.toString();
    }
}
