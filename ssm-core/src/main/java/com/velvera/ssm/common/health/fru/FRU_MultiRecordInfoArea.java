/*
 * Parses the multi-record area of a raw FRU image into typed record objects, kept in order and
 * readable all at once or filtered by type. fromRaw finds the area from byte 5, then walks
 * consecutive records, copying each one's bytes and choosing a record class by its type byte. The
 * walk stops at a bad length, at the end of the data or of the first 256 bytes, or after a record
 * marked end of list.
 */
package com.velvera.ssm.common.health.fru;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FRU_MultiRecordInfoArea implements FRUInfoConstants {
    static final Logger logger = LoggerFactory.getLogger(FRU_MultiRecordInfoArea.class);

    private List<FRU_Record> mRecords = new ArrayList<FRU_Record>();
    
    /**
     * Returns the backing list itself, so changes made through it alter this area's records.
     */
    public List<FRU_Record> getRecords() {
    	return mRecords;
    }
    
    /**
     * Builds a new list of the records whose type is the same constant as the given one, in stored
     * order, and returns an empty list if none match.
     */
    public List<FRU_Record> getRecords(MultiRecordType type) {
        List<FRU_Record> records = new ArrayList<FRU_Record>();
        for(FRU_Record r: mRecords) {
            if(r.getType() == type) {
                records.add(r);
            }
        }
        return records;
    }

    public void addRecord(FRU_Record record) {
    	mRecords.add(record);
    }
    
    /**
     * Return the structure of FRU multi-record information area.
     * 
     * @param rawFRU    the FRU binary contents.
     * @return          the structure of FRU multi-record information area.
     */
    public static FRU_MultiRecordInfoArea fromRaw(byte[] rawFRU) {
        FRU_MultiRecordInfoArea area = new FRU_MultiRecordInfoArea();
        if (rawFRU.length <= 5) {
            return area;
        }
        // The offset byte counts 8-byte units, so a value of 3 starts the area at byte 24, and
        // zero means there is no area.
        int nextRecordOffset = (rawFRU[5] & 0xFF) * 8;
        if (nextRecordOffset == 0) {
            return area;
        }
        int recordType;
        int recordLength;

        byte[] recordBinary = null;

        while (((nextRecordOffset + 5) < 256) && ((nextRecordOffset + 5) <= rawFRU.length)) {
            FRU_Record      curRecord = null;
            // Record header is 5 bytes, byte 2 holds the data length
            recordLength = (rawFRU[nextRecordOffset + 2] & 0xFF) + 5;
            // Masking keeps the length within 0–255, so data lengths of 251–255 wrap to 0–4 and
            // fail the check below.
            recordLength = recordLength & 0xFF;
            recordType = rawFRU[nextRecordOffset];
            if ((recordLength < 5) || ((nextRecordOffset + recordLength) > rawFRU.length)) {
                logger.warn("Invalid MultiRecord length={} at offset={}", recordLength, nextRecordOffset);
                break;
            }
            
            recordBinary = new byte[recordLength]; 
            System.arraycopy(rawFRU, nextRecordOffset, recordBinary, 0, recordBinary.length);
            nextRecordOffset += recordLength;
            
            logger.debug("MultiRecord Type={}, Offset={}, Length={}, NextRecordOffset={}"
                        , recordType, nextRecordOffset - recordLength, recordLength, nextRecordOffset);

            if (0 == recordType) {
                curRecord =  new FRU_PowerSupplyInfoRecord(recordBinary);
            } else if (1 == recordType) {
                curRecord =  new FRU_DCOutputRecord(recordBinary);
            } else if (2 == recordType) {
                curRecord =  new FRU_DCLoadRecord(recordBinary);
            } else if (3 == recordType) {
                curRecord =  new FRU_ManagementAccessRecord(recordBinary);
            } else if ((4 == recordType)
                || (5 == recordType)) {
                curRecord =  new FRU_CompatibilityRecord(recordBinary);
            } else if ((((recordType & 0xFF) >= 0xC0) && ((recordType & 0xFF) <= 0xFF))) {
                curRecord =  new FRU_OEMRecord(recordBinary);
            }
            // Unknown types leave this null and are skipped. Records that fail their own format
            // check are dropped, but their end-of-list flag still ends the walk.
            if (curRecord != null) {
	            if(curRecord.isRecordFormatValid()) {
	                area.addRecord(curRecord);
	            }else{
	                logger.warn("Ignore to add invalid {} record format", curRecord.getType());
	            }
	            logger.debug("Is end of list={}", curRecord.isEndOfList());
            }

            if ((curRecord != null) && curRecord.isEndOfList()) {
                break;
            }
        }
        
        return area;
    }
}
