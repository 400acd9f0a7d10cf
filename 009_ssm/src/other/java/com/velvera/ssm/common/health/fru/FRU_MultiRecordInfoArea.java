package com.velvera.ssm.common.health.fru;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FRU Multi-record Info Area
 */
public class FRU_MultiRecordInfoArea
implements FRUInfoConstants
{
    static final Logger logger = LoggerFactory.getLogger(FRU_MultiRecordInfoArea.class);
    private List<FRU_Record> mRecords = new ArrayList<FRU_Record>();
    
    public List<FRU_Record> getRecords()
    {
        return mRecords;
    }
    
    /**
     * Get record list by specified type
     * @param type record type to match
     * @return records of the given type
     */
    public List<FRU_Record> getRecords(MultiRecordType type)
    {
        List<FRU_Record> recordList = new ArrayList<FRU_Record>();
        
        for(FRU_Record record : mRecords)
        {
            if(record.getType() == type)
            {
                recordList.add(record);
            }
        }
        
        return recordList;
    }
    
    public void addRecord(FRU_Record record)
    {
        mRecords.add(record);
    }
    
    /**
     * Create a FRU_MultiRecordInfoArea with raw data
     * @param rawData raw FRU data
     * @return parsed multi-record area
     */
    public static FRU_MultiRecordInfoArea fromRaw(byte[] rawData)
    {
        FRU_MultiRecordInfoArea multiRecord = new FRU_MultiRecordInfoArea();
        
        // Byte 5 of the FRU data is the multi-record area offset in 8-byte units.
        int firstRecordOffset = (rawData[5] & 0xff) * 8;
        if (firstRecordOffset == 0) {
            return multiRecord;
        }
        
        int recordOffset = firstRecordOffset;
        
        // Stop when there is no room for a next record header
        while((recordOffset + 5) < rawData.length)
        {            
            FRU_Record record = null;
            // Each record is a 5-byte header plus the content length found at header byte 2. For
            // example, length 13 gives 18 bytes.
            int recordLen = (rawData[recordOffset + 2] & 0xff) + 5;
            
            byte type = rawData[recordOffset];
            
            byte[] recordData = new byte[recordLen];
            // recordData carries the header too, so each record class can read its own header.
            System.arraycopy(rawData, recordOffset, recordData, 0, recordLen);
            
            // The offset advances even for unknown types, so parsing continues past records no
            // class handles.
            recordOffset += recordLen;
            
            logger.debug("MultiRecord Type={}, Offset={}, Length={}, NextRecordOffset={}", 
                    new Object[]{(int)type, recordOffset-recordLen, recordLen, recordOffset});
            
            // Power Supply Info
            if(type == (byte)0x00)
            {
                record = new FRU_PowerSupplyInfoRecord(recordData);
            }
            // DC Output
            else if(type == (byte)0x01)
            {
                record = new FRU_DCOutputRecord(recordData);
            }
            // DC Load
            else if(type == (byte)0x02)
            {
                record = new FRU_DCLoadRecord(recordData);
            }
            // Management Access
            else if(type == (byte)0x03)
            {
                record = new FRU_ManagementAccessRecord(recordData);
            }
            // Base Compatibility
            // Extended Compatibility
            else if(type == (byte)0x04 || type == (byte)0x05)
            {
                record = new FRU_CompatibilityRecord(recordData);               
            }
            // OEM definitions
            else if((type & 0xff) >= 0xc0 && (type & 0xff) <= 0xff)
            {
                record = new FRU_OEMRecord(recordData);
            }       
            
            // Unknown types give no record and are skipped silently. Records that fail their
            // format check are logged and dropped, but still count toward end of list.
            if(record != null)
            {
                if(record.isRecordFormatValid())
                {           
                    multiRecord.addRecord(record);
                } else {
                    logger.warn("Ignore to add invalid {} record format", record.getType());
                }
                
                logger.debug("Is end of list={}", record.isEndOfList());
            }
            
            // Exit search loop if this is the last record
            if(record != null && record.isEndOfList()) 
            {
                break;
            }
        }
        
        return multiRecord;
    }
}
