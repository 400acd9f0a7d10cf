/*
 * Parses Get SDR Repository Info response data into public fields and formats a one-line summary
 * of it.
 */
package com.velvera.ipmi;

/**
 * Get SDR Repository Info response (IPMI v2.0 section 33.9).
 */
public class SDRInfo {
    public byte version;
    public int recordCount;
    public int freeSpace;
    public byte[] recentAdditionTimestamp = new byte[4];
    public byte[] recentEraseTimestamp = new byte[4];
    public byte operationSupport;

    /**
     * Needs at least 14 bytes, else null. Counts are two bytes, least significant first:
     * d[1]=0x2C, d[2]=0x01 gives 300 records. Bytes 5-8 and 9-12 are copied raw as the two
     * timestamps.
     */
    public static SDRInfo fromRaw(byte[] d) {
        if (d == null || d.length < 14) {
            return null;
        }
        SDRInfo i = new SDRInfo();
        i.version = d[0];
        i.recordCount = (d[1] & 0xFF) | ((d[2] & 0xFF) << 8);
        i.freeSpace = (d[3] & 0xFF) | ((d[4] & 0xFF) << 8);
        System.arraycopy(d, 5, i.recentAdditionTimestamp, 0, 4);
        System.arraycopy(d, 9, i.recentEraseTimestamp, 0, 4);
        i.operationSupport = d[13];
        return i;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public int getFreeSpace() {
        return freeSpace;
    }

    @Override
    public String toString() {
        return "SDR version " + ByteUtility.byteToHex(version) + ", records " + recordCount + ", free space " + freeSpace;
    }
}
