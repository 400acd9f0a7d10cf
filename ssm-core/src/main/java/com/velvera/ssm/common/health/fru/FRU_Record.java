package com.velvera.ssm.common.health.fru;

/**
 * A record of the FRU multi-record area: a 5-byte record header followed by the record data.
 */
public abstract class FRU_Record implements FRUInfoConstants {

    /** Size of the header that starts every multi-record. */
    public static final int RECORD_HEADER_LENGTH = 5;

    /** Set by each subclass constructor. */
    protected MultiRecordType mType;

    /** The record data, without the header. */
    protected byte[] mRecordContent;

    private final RecordHeader mRecordHeader;

    /**
     * @param content the whole record, header included
     */
    public FRU_Record(byte[] content) {
        mRecordHeader = new RecordHeader(content);
        int dataLength = Math.max(0, Math.min(mRecordHeader.getRecordLength(), content.length - RECORD_HEADER_LENGTH));
        mRecordContent = new byte[dataLength];
        if (dataLength > 0) {
            System.arraycopy(content, RECORD_HEADER_LENGTH, mRecordContent, 0, dataLength);
        }
    }

    /**
     * @return true when the record data has the layout this record type requires
     */
    public abstract boolean isRecordFormatValid();

    public MultiRecordType getType() {
        return mType;
    }

    public RecordHeader getRecordHeader() {
        return mRecordHeader;
    }

    /**
     * @return the length of the record data (header excluded)
     */
    public int getLength() {
        return mRecordContent.length;
    }

    /**
     * @return true when this is the last record of the multi-record area
     */
    public boolean isEndOfList() {
        return mRecordHeader.isEndOfList();
    }

    /**
     * @return the record data, without the header
     */
    public byte[] getRecordContent() {
        return mRecordContent;
    }

    /**
     * The 5-byte multi-record header: type ID, end-of-list flag and format version, data length,
     * data checksum and header checksum.
     */
    public static class RecordHeader {
        private final int recordTypeId;
        private final boolean endOfList;
        private final int formatVersion;
        private final int recordLength;
        private final int recordChecksum;
        private final int headerChecksum;

        public RecordHeader(byte[] content) {
            if (content == null || content.length < RECORD_HEADER_LENGTH) {
                throw new IllegalArgumentException("A FRU multi-record needs a 5-byte header");
            }
            recordTypeId = content[0] & 0xff;
            endOfList = (content[1] & 0x80) != 0;
            formatVersion = content[1] & 0x0f;
            recordLength = content[2] & 0xff;
            recordChecksum = content[3] & 0xff;
            headerChecksum = content[4] & 0xff;
        }

        public int getRecordTypeId() {
            return recordTypeId;
        }

        public boolean isEndOfList() {
            return endOfList;
        }

        public int getFormatVersion() {
            return formatVersion;
        }

        public int getRecordLength() {
            return recordLength;
        }

        public int getRecordChecksum() {
            return recordChecksum;
        }

        public int getHeaderChecksum() {
            return headerChecksum;
        }

        @Override
        public String toString() {
            return String.format("Type=0x%02x, EndOfList=%b, Version=%d, Length=%d", recordTypeId, endOfList,
                    formatVersion, recordLength);
        }
    }
}
