/*
 * Reads the SMBIOS entry point from a byte buffer and exposes its fields by fixed byte offsets.
 * The constructors hand the buffer to the inherited init, which keeps a copy as the raw data that
 * every getter reads. dumpDetail then lists the fields as localized label=value lines.
 */
package com.velvera.ssm.sysinfo.smbios;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.util.ByteUtil;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.lang.reflect.Array;

public class SMBiosEntryPoint extends AbstractSmBiosTable {

    /**
     * Minimum buffer length, 0x1f = 31 bytes; the last field read, the BCD revision, is at offset
     * 0x1e.
     */
    public static final short SMBIOS_ENTRY_POINT_SIZE = 0x1f;

    /**
     * Constructor of SMBiosEntryPoint.
     */
    public SMBiosEntryPoint() {
        super();
    }

    /**
     * Constructor with byte array.
     * @param buf
     * @throws UnhandledException
     *             Thrown when the input is null or empty.
     */
    public SMBiosEntryPoint(byte[] buf) {
        // Null or zero-length input is rejected with an exception instead of being parsed.
        if (null == buf || 0 == buf.length) {
            throw new UnhandledException("Fails to build SMBIOS Entry Point.");
        }

        int totalBytes = Array.getLength(buf);
        // A buffer of 1 to 30 bytes returns without init, so no raw data is stored. Later byte and
        // word getters catch the resulting failure and return -1.
        if (totalBytes < SMBIOS_ENTRY_POINT_SIZE) {
            return;
        }

        // The whole buffer is copied from offset 0, so every getter offset below counts from the
        // first byte of the buffer.
        init(buf, 0, totalBytes);
    }

    /**
     * @param buf
     *            Byte array
     * @param index
     *            Offset index (ignored)
     */
    public SMBiosEntryPoint(byte[] buf, int index, int len) {
        // Delegates to the single-argument constructor, so index and len have no effect.
        this(buf);
    }

    @Override
    public void init(byte[] buf, int index, int len) {
        super.init(buf, index, len);
        // Runs after super.init, so this name is set once the raw data is in place.
        setTypeName("SMBIOS Entry Point");
    }

    public byte getChecksum() {
        return getByte(0x04);
    }

    public byte getEntryPointLength() {
        return getByte(0x05);
    }

    public String getSMBiosMajorVersion() {
        // The byte at 0x06 is read with getUnsignedShort and turned into a decimal string; an
        // unreadable offset gives "-1".
        return String.valueOf(getUnsignedShort(0x06));
    }

    public String getSMBiosMinorVersion() {
        return String.valueOf(getUnsignedShort(0x07));
    }

    public short getMaxStructureSize() {
        // The two offsets are passed as the low and high byte of a 16-bit word.
        return getWordShort(0x08, 0x09);
    }

    public byte getEntryPointRevision() {
        return getByte(0x0a);
    }

    public byte getIntermediateChecksum() {
        return getByte(0x15);
    }

    public short getStructureTableLength() {
        return getWordShort(0x16, 0x17);
    }

    public String getStructureTableAddressString() {
        byte[] addrBytes = new byte[4];
        // Copies the four address bytes at offsets 0x18 through 0x1b.
        System.arraycopy(getRawData(), 0x18, addrBytes, 0, 4);
        // The bytes go through ByteUtil.toReversedHexString and are parsed as base 16, then passed
        // to MemoryUtil with a width argument of 8.
        Long longAddress = Long.valueOf(ByteUtil.toReversedHexString(addrBytes), 16);
        return MemoryUtil.displayFullAddress(longAddress, 8);
    }

    public long getStructureTableAddress() {
        // Reads the same four bytes as a long rather than as display text; dumpDetail prints this
        // value.
        return ByteUtil.dwordToLong(getRawData(), 0x18);
    }

    public short getNumberOfSMBiosStructures() {
        return getWordShort(0x1c, 0x1d);
    }

    public byte getSMBiosBCDRevision() {
        return getByte(0x1e);
    }

    /**
     * Dump every element of SMBIOS Entry Point
     * @return Real information
     */
    @Override
    public String dumpDetail() {
        // Each label comes from the SMBiosResource key for that field, and each value comes from
        // the matching getter.
        StringBuilder builder = new StringBuilder();

        // Checksum
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Entry_Point_Structure_Checksum"))
                .append("=").append(getChecksum()).append("\n");
        // Entry Point Length
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Entry_Point_Length")).append("=")
                .append(getEntryPointLength()).append("\n");
        // SMBIOS Major Version
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_Major_Version")).append("=")
                .append(getSMBiosMajorVersion()).append("\n");
        // SMBIOS Minor Version
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_Minor_Version")).append("=")
                .append(getSMBiosMinorVersion()).append("\n");
        // Max Structure Size
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Maximum_Structure_Size")).append("=")
                .append(getMaxStructureSize()).append("\n");
        // Entry Point Revision
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Entry_Point_Revision")).append("=")
                .append(getEntryPointRevision()).append("\n");
        // Intermediate Checksum
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Intermediate_Checksum")).append("=")
                .append(getIntermediateChecksum()).append("\n");
        // Structure Table Length
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Structure_Table_Length")).append("=")
                .append(getStructureTableLength()).append("\n");
        // Structure Table Address, written in decimal format
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Structure_Table_Address")).append("=")
                .append(getStructureTableAddress()).append("\n");
        // Number of SMBIOS structures
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Number_of_SMBIOS_Structures"))
                .append("=").append(getNumberOfSMBiosStructures()).append("\n");
        // SMBIOS BCD Revision
        builder.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_BCD_Revision")).append("=")
                .append(getSMBiosBCDRevision()).append("\n");
        // The extra empty line separates this dump from any text that follows it.
        builder.append("\n");

        return builder.toString();
    }
}
