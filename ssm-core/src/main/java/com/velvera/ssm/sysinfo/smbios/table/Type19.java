/*
 * Decodes a memory array mapped address record. It holds two four-byte address fields at offsets 4
 * and 8, a handle at 12 and a one-byte partition width at 14. Each address is read by reversing
 * its stored bytes into a hex string, parsing that string base 16 as a long, and formatting the
 * result with MemoryUtil. dumpDetail writes these four values as localized 'label=value' lines,
 * and its output has no Handle line.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

public class Type19 extends AbstractSmBiosTable {

    public Type19() {
    }

    public Type19(byte[] smbiosData, int start, int length) {
        if (null != smbiosData && 0 != smbiosData.length) {
            this.init(smbiosData, start, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type19.");
        }
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type19.Name"));
    }

    /**
     * Returns starting address.
     *
     * @return the starting address
     */
    public String getStartingAddress() {
        byte[] startingAddress = new byte[4];
        // Bytes 4 to 7 are stored low byte first. The helper reverses them so the most significant
        // byte leads before the base-16 parse.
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
        // Bytes 8 to 11 go through the same reverse, parse and display steps as the starting
        // address.
        System.arraycopy(this.getRawData(), 8, endingAddress, 0, 4);
        final String hexStr = ByteUtil.toReversedHexString(endingAddress);
        final long address = Long.valueOf(hexStr, 16);
        return MemoryUtil.displayFullAddress(address, 8);
    }

    /**
     * Returns memory array handle.
     *
     * @return the memory array handle
     */
    public short getMemoryArrayHandle() {
        // The handle is returned as a signed short, so handles above 0x7FFF print as negative
        // numbers in dumpDetail.
        return this.getWordShort(12, 13);
    }

    /**
     * Returns partition width.
     *
     * @return the partition width
     */
    public byte getPartitionWidth() {
        // The width byte is returned raw and signed. No Unknown value is singled out here, unlike
        // the one-byte fields of the device mapped record.
        return this.getByte(14);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        sb.append(SMBiosResource.getInstance().getString("Type19_Starting_Address") + "=" + this.getStartingAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type19_Ending_Address") + "=" + this.getEndingAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type19_Memory_Array_Handle") + "=" + this.getMemoryArrayHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type19_Partition_Width") + "=" + this.getPartitionWidth() + "\n");

        return sb.toString();
    }
}
