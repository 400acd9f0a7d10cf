package com.velvera.ssm.common.health.fru;

/**
 * Base (type 0x04) or Extended (type 0x05) Compatibility Record: manufacturer ID, entity ID,
 * compatibility base, code start and a code range mask whose set bits mark the compatible codes.
 */
public class FRU_CompatibilityRecord extends FRU_Record {

    public FRU_CompatibilityRecord(byte[] content) {
        super(content);
        mType = (getRecordHeader().getRecordTypeId() == MultiRecordType.EXT_CAMP.getTypeId())
                ? MultiRecordType.EXT_CAMP : MultiRecordType.BASE_CAMP;
    }

    /**
     * Manufacturer ID, entity ID, base and code start take 6 bytes; the mask needs at least one more.
     */
    @Override
    public boolean isRecordFormatValid() {
        return getLength() >= 7;
    }

    /**
     * @return manufacturer ID (3 bytes, least significant first)
     */
    public int getManufacturerID() {
        return (mRecordContent[0] & 0xff) + (mRecordContent[1] & 0xff) * 256 + (mRecordContent[2] & 0xff) * 256 * 256;
    }

    public String getManufacturerIDString() {
        return String.format("0x%02x%02x%02x", mRecordContent[2], mRecordContent[1], mRecordContent[0]);
    }

    public int getEntityID() {
        return mRecordContent[3] & 0xff;
    }

    public String getEntityIDString() {
        return String.format("0x%02x", mRecordContent[3]);
    }

    public int getCompatibilityBase() {
        return mRecordContent[4] & 0xff;
    }

    public int getCodeStart() {
        return mRecordContent[5] & 0xff;
    }

    /**
     * @return the compatible codes, comma separated: bit j of mask byte i stands for code
     *         start + i * 8 + j
     */
    public String getCompatibilityString() {
        StringBuilder sb = new StringBuilder();
        int start = getCodeStart();
        for (int i = 6; i < getLength(); i++) {
            for (int bit = 0; bit < 8; bit++) {
                if ((mRecordContent[i] & (1 << bit)) != 0) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(start + (i - 6) * 8 + bit);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        if (!isRecordFormatValid()) return "";
        return "Manufacturer ID = " + getManufacturerIDString() + "\n"
                + "Entity ID = " + getEntityIDString() + "\n"
                + "Compatibility base = " + getCompatibilityBase() + "\n"
                + "Compatibility version(s) = " + getCompatibilityString() + "\n";
    }
}
