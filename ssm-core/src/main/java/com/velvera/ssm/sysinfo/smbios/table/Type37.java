/*
 * Decodes a memory channel record whose body ends in a variable-length list of per-device entries.
 * Byte 0x06 gives the entry count, and each entry is three bytes starting at 0x07: a load byte
 * followed by a two-byte handle. Both array getters use that count to size their results, and
 * dumpDetail prints the fixed fields, then all loads, then all handles.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type37 extends AbstractSmBiosTable {

    public Type37() {

    }

    /**
     * A null or empty array throws UnhandledException; otherwise init does the work.
     */
    public Type37(final byte[] smbiosData, final int offset, final int length) {
        if (null != smbiosData && 0 != smbiosData.length) {
            init(smbiosData, offset, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type37.");
        }
    }

    @Override
    public void init(final byte[] smbiosData, final int offset, final int length) {
        super.init(smbiosData, offset, length);
        setTypeName(SMBiosResource.getInstance().getString("Type37.Name"));
    }

    public String getChannelType() {
        // Byte 0x04 is appended in signed decimal to form the Memory_Channel_Type key.
        return SMBiosResource.getInstance().getString("Memory_Channel_Type." + getByte(0x04) + "h");
    }

    public byte getMaximumChannelLoad() {
        return getByte(0x05);
    }

    public byte getMemoryDeviceCount() {
        return getByte(0x06);
    }

    public byte[] getMemoryDeviceLoad() {
        byte[] loadData;
        // The count is a signed byte widened to int, so a count byte of 0x80 or above reads as
        // negative and, like zero, yields an empty array.
        final int count = getMemoryDeviceCount();
        if (count > 0) {
            loadData = new byte[count];
            for (int i = 0; i < count; ++i) {
                // The load for entry i sits at 0x07 + 3i; with i = 2 that is 0x0d.
                loadData[i] = getByte(0x07 + i * 0x03);
            }
        } else {
            loadData = new byte[0];
        }
        return loadData;
    }

    public short[] getMemoryDeviceHandle() {
        short[] handleData;
        final int count = getMemoryDeviceCount();
        if (count > 0) {
            handleData = new short[count];
            for (int i = 0; i < count; ++i) {
                // The handle for entry i spans 0x08 + 3i and 0x09 + 3i, just after its load byte;
                // with i = 1 that is 0x0b and 0x0c.
                handleData[i] = getWordShort(0x08 + i * 0x03, 0x09 + i * 0x03);
            }
        } else {
            handleData = new short[0];
        }
        return handleData;
    }

    @Override
    public String dumpDetail() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type37_Channel_Type") + "="
            + getChannelType() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type37_Maximum_Channel_Load") + "="
            + getMaximumChannelLoad() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type37_Memory_Device_Count") + "="
            + getMemoryDeviceCount() + "\n");
        // Loads and handles print as two separate runs, so the k-th load line and the k-th handle
        // line belong to the same entry.
        if (getMemoryDeviceCount() > 0) {
            final byte[] loadData = getMemoryDeviceLoad();
            final short[] handleData = getMemoryDeviceHandle();
            for (final byte b : loadData) {
                sb.append("\t"
                    + SMBiosResource.getInstance().getString("Type37_Memory_Device_Load") + "=" + b
                    + "\n");
            }
            for (final short h : handleData) {
                sb.append("\t"
                    + SMBiosResource.getInstance().getString("Type37_Memory_Device_Handle") + "="
                    + h + "\n");
            }
        }
        return sb.toString();
    }
}
