/*
 * Assembles SDR records that arrive in chunks over repeated reads and keeps the decoded full (type
 * 1) and compact (type 2) sensor records, keyed by sensor number. A caller gets the chunk size
 * from getReadLength, reads that many bytes, and passes the response to updateData. A zero
 * recordOffset marks a record's first chunk, whose header gives the record type and length. When a
 * record is finished or skipped, the next record ID becomes the current one and the record index
 * advances.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * This is the context for internal usage to fetch SDR records.
 */
class FetchSDRContext {
    private static final byte DEFAULT_READLENGTH = 8;

    private byte[] reservationID;

    /**
     * LinkedHashMap keeps records in the order they finish; a repeated sensor number replaces the
     * earlier record but keeps its original position.
     */
    private Map<Integer, SDRRecord> sdrRecords = new LinkedHashMap<>();

    private SDRInfo sdrInfo;

    private int currentRecordIndex = 0;
    private byte[] nextRecordID = new byte[2];
    private byte[] currentRecordID = new byte[2];

    /**
     * recordOffset counts the bytes already stored in recordRaws, and zero means the next chunk is
     * a header. recordLength is the number of bytes still to read plus 8, so it reaches 8 or below
     * once the last chunk is in.
     */
    private byte recordOffset = 0;
    private byte recordLength = 0;

    private byte[] recordRaws;

    public int getCurrentRecordIndex() {
        return currentRecordIndex;
    }

    public void setCurrentRecordIndex(int currentRecordIndex) {
        this.currentRecordIndex = currentRecordIndex;
    }

    public byte[] getCurrentRecordID() {
        return currentRecordID;
    }

    public void setCurrentRecordID(byte[] currentRecordID) {
        this.currentRecordID = currentRecordID;
    }

    public byte getRecordOffset() {
        return recordOffset;
    }

    public void setRecordOffset(byte offset) {
        this.recordOffset = offset;
    }

    public Optional<byte[]> getReservationID() {
        return Optional.ofNullable(reservationID);
    }

    public void setReservationID(byte[] reservationID) {
        this.reservationID = reservationID;
    }

    public byte[] getNextRecordID() {
        return nextRecordID;
    }

    public void setNextRecordID(byte[] nextRecordID) {
        this.nextRecordID = nextRecordID;
    }

    public Map<Integer, SDRRecord> getSdrRecords() {
        return sdrRecords;
    }

    public void setSdrRecords(Map<Integer, SDRRecord> sdrRecords) {
        this.sdrRecords = sdrRecords;
    }

    public Optional<SDRInfo> getSdrInfo() {
        return Optional.ofNullable(sdrInfo);
    }

    public void setSdrInfo(SDRInfo sdrInfo) {
        this.sdrInfo = sdrInfo;
    }

    private boolean isMetadataOffset() {
        return recordOffset == 0;
    }

    /**
     * Example for a 20-byte record: the header read is 8. Then 20 minus 8 is 12, which is above 8,
     * so the next read is 8. Then 12 minus 8 is 4, so the last read is 4.
     */
    public byte getReadLength() {
        if (isMetadataOffset()) {
            return DEFAULT_READLENGTH;
        }

        boolean lenEnough = recordLength - DEFAULT_READLENGTH > DEFAULT_READLENGTH;
        if (lenEnough) {
            return DEFAULT_READLENGTH;
        }
        return (byte)(recordLength - DEFAULT_READLENGTH);
    }

    /**
     * The early return is needed because processRecordEnd has already run for a skipped type.
     * recordLength still holds the previous record's final value, so the end check could pass
     * again and advance the index twice.
     */
    public void updateData(byte[] data, byte byteToRead) {
        if (isMetadataOffset()) {
            boolean isEnd = processMetadataSegment(data, byteToRead);
            if (isEnd) {
                return;
            }
        } else {
            processDataSegment(data, byteToRead);
        }

        if (isRecordEnd()) {
            processRecordEnd();
        }
    }

    private boolean processMetadataSegment(byte[] data, byte byteToRead) {
        // Bytes 0 and 1 of the chunk are the next record ID, and the record itself starts at byte
        // 2. So data[5] and data[6] are record bytes 3 and 4, the type and the body length.
        byte recordType = data[5];

        System.arraycopy(data, 0, nextRecordID, 0, 2);

        if (recordType == 0x01 || recordType == 0x02) {
            // The total record length is the body length plus the 5 header bytes; for example, a
            // body of 43 gives 48.
            recordLength = (byte)(data[6] + 5);
            recordRaws = new byte[5 + recordLength];
            System.arraycopy(data, 2, recordRaws, 0, byteToRead);

            recordOffset += byteToRead;
        } else {
            // only handle type 1 & 2 record for now
            processRecordEnd();
            return true;
        }

        return false;
    }

    private void processDataSegment(byte[] data, byte byteToRead) {
        System.arraycopy(data, 2, recordRaws, recordOffset, byteToRead);

        recordLength -= byteToRead;
        recordOffset += byteToRead;
    }

    /**
     * This runs for decoded and skipped records alike. A null recordRaws stores nothing, but the
     * index still advances and the next ID still becomes current.
     */
    private void processRecordEnd() {
        SDRRecord sdr = translateRawToSDRRecord(recordRaws);
        if (sdr != null) {
            sdrRecords.put((int)sdr.getSensorNumber(), sdr);
        }

        // reset for next record
        recordOffset = 0;
        recordRaws = null;

        currentRecordIndex++;
        System.arraycopy(nextRecordID, 0, currentRecordID, 0, 2);
    }

    private SDRRecord translateRawToSDRRecord(byte[] recordRaws) {
        if (recordRaws == null) {
            return null;
        }

        byte recordType = recordRaws[3];
        SDRRecord sdr = null;

        switch (recordType) {
        case 0x01:
            // full sensor
            sdr = SDRRecord.fromRaw(recordRaws);
            break;
        case 0x02:
            // compact sensor
            sdr = SDRRecord.fromRawSDRType2(recordRaws);
            break;
        default:
            // only handle type 1 & 2 record for now
        }
        return sdr;
    }

    public boolean isRecordEnd() {
        // Zero means no header has set a length yet. A record of 8 bytes or fewer ends right after
        // its header chunk.
        return recordLength != 0 && (recordLength - DEFAULT_READLENGTH <= 0);
    }
}
