/*
 * Parses Get SEL Info response data into public fields and formats a summary with the counts, both
 * timestamps and the overflow flag.
 */
package com.velvera.ipmi;

/**
 * Get SEL Info response (IPMI v2.0 section 31.2).
 */
public class SELInfo {
    public byte version;
    public int logEntries;
    public int freeSpace;
    public byte[] recentAdditionTimestamp = new byte[4];
    public byte[] recentEraseTimestamp = new byte[4];
    public byte operationSupport;

    /**
     * Needs at least 14 bytes, else null. Entry count and free space are little-endian 16-bit
     * values: bytes 0x10, 0x00 give 16 entries. Bytes 5-8 and 9-12 are the raw timestamps.
     */
    public static SELInfo fromRaw(byte[] d) {
        if (d == null || d.length < 14) {
            return null;
        }
        SELInfo i = new SELInfo();
        i.version = d[0];
        i.logEntries = (d[1] & 0xFF) | ((d[2] & 0xFF) << 8);
        i.freeSpace = (d[3] & 0xFF) | ((d[4] & 0xFF) << 8);
        System.arraycopy(d, 5, i.recentAdditionTimestamp, 0, 4);
        System.arraycopy(d, 9, i.recentEraseTimestamp, 0, 4);
        i.operationSupport = d[13];
        return i;
    }

    public int getLogEntries() {
        return logEntries;
    }

    public int getFreeSpace() {
        return freeSpace;
    }

    /**
     * Tests bit 7 of the operation support byte: 0x80 and 0x8F both report overflow, and 0x0F does
     * not.
     */
    public boolean isOverflow() {
        return (operationSupport & 0x80) != 0;
    }

    @Override
    public String toString() {
        return "SEL version " + ByteUtility.byteToHex(version) + ", entries " + logEntries + ", free space " + freeSpace
                + " bytes, last add " + ByteUtility.fourByteToDateFormat2(recentAdditionTimestamp) + ", last erase "
                + ByteUtility.fourByteToDateFormat2(recentEraseTimestamp) + (isOverflow() ? ", overflow" : "");
    }
}
