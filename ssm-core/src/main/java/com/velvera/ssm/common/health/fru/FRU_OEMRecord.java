/*
 * Decodes an OEM multi-record, whose content starts with a 3-byte little-endian manufacturer ID
 * followed by free-form data, and renders both as hex text.
 */
package com.velvera.ssm.common.health.fru;

/**
 * OEM record
 *
 */
public class FRU_OEMRecord extends FRU_Record {
    public FRU_OEMRecord(byte[] content) {
        super(content);
        mType = MultiRecordType.OEM;
    }

    @Override
    public boolean isRecordFormatValid()
    {
        return true;
    }

    /**
     * @return manufacturer ID
     */
    public int getManufacturerID()
    {
        // Little-endian: bytes 0x57, 0x01, 0x00 give 0x57 + 1*256 = 343.
        return (mRecordContent[0] & 0xff) +
                (mRecordContent[1] & 0xff) * 256 +
                (mRecordContent[2] & 0xff) * 256 * 256;
    }

    /**
     * Get manufacturer ID string
     * @return manufacturer in String
     */
    public String getManufacturerIDString() {
        // Prints the most significant byte first; Formatter prints a negative byte as unsigned, so
        // 0x80 appears as "80".
        return String.format("0x%02x%02x%02x", mRecordContent[2], mRecordContent[1], mRecordContent[0]);
    }

    /**
     * @return OEM data string
     */
    public String getOEMDataString()
    {
        StringBuffer sb = new StringBuffer();
        // Counts the data bytes that follow the 3 ID bytes.
        int num = getLength()-3;
        int i = 0;

        while (i < num) {
            // Each byte becomes two lowercase hex digits with no separator, so 0x01, 0xAB yields
            // "01ab".
            sb.append(String.format("%02x", mRecordContent[3 + i]));
            i++;
        }
        return sb.toString();
    }

    @Override
    public String toString()
    {
        if(!isRecordFormatValid()) return "";

        StringBuffer sb = new StringBuffer();

        // Output information
        sb.append("Manufacturer ID = ").append(getManufacturerIDString()).append("\n");
        sb.append("OEM data        = ").append(getOEMDataString()).append("\n");

        return sb.toString();
    }
}
