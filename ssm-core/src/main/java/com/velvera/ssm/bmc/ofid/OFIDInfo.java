/*
 * Wraps a raw buffer. fromRaw parses its common header, and getBiosUniqueNameEntry then walks the
 * type-size records after that header to find the first entry of OFIDBiosUniqueNameEntry.TYPE,
 * which then parses itself.
 */
package com.velvera.ssm.bmc.ofid;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OFIDInfo {
    private static Logger logger = LoggerFactory.getLogger(OFIDInfo.class);
    private static final String PARSE_COMMON_HEADER_FAILED = "Invalid OFID CommonHeader.";
    private byte[] rawData = null;
    private OFIDCommonHeader commonHeader;

    /**
     * The raw array is kept by reference, so later changes by the caller affect later entry
     * lookups.
     */
    public static OFIDInfo fromRaw(byte[] raw) throws OFIDInfoParseException {
        OFIDInfo ofidInfo = new OFIDInfo();
        ofidInfo.rawData = raw;
        ofidInfo.commonHeader = OFIDCommonHeader.fromRaw(raw);

        if(null == ofidInfo.commonHeader) {
            throw new OFIDInfoParseException(PARSE_COMMON_HEADER_FAILED);
        }
        return ofidInfo;
    }

    public OFIDBiosUniqueNameEntry getBiosUniqueNameEntry() {
        int fileSize = commonHeader.getFileSize();
        byte[] tempRaw = rawData;
        // Entries start at 0x0a, just past the 10-byte common header. Each entry begins with a
        // type byte and a two-byte size, so startOffset + 2 must stay inside the array.
        int startOffset = 0x0a;
        while(startOffset < fileSize && startOffset + 2 < tempRaw.length) {
           // The type goes through its signed decimal text, so 0x0D becomes "13" and matches TYPE,
           // while bytes of 0x80 or more become negative and never match.
           String entryType = String.valueOf(tempRaw[startOffset]); 
           // Swapping the size bytes before a big-endian read makes the size little-endian: bytes
           // 0x0C 0x00 at offsets 11 and 12 give 12, moving the walk from 10 to 22.
           byte[] sizeData = new byte[]{tempRaw[startOffset + 2], tempRaw[startOffset + 1]};
           int entrySize = convertToInt(sizeData);
           logger.debug("Entry Type : {}, Entry Size : {}, Start Offset : {}", entryType, entrySize, startOffset);
           if(OFIDBiosUniqueNameEntry.TYPE == Integer.parseInt(entryType)) {
              return parseBIOSUniqueName(entrySize, startOffset, tempRaw);
           }
           // The type check comes first, so a matching entry is parsed even with a zero size. For
           // any other entry, a size of zero or less (including 0x8000 and above, read as
           // negative) ends the walk with null instead of looping forever.
           if(entrySize <= 0) {
              logger.debug("Invalid Entry Size : {}, Start Offset : {}", entrySize, startOffset);
              break;
           }
           startOffset += entrySize;
        }
        return null;
    }
    
    /**
     * The size from the walk goes into a fresh header; parseBufferData reads the name itself from
     * the same offset.
     */
    private OFIDBiosUniqueNameEntry parseBIOSUniqueName(int entrySize, int startOffset, byte[] tempRaw) {
        OFIDBiosUniqueNameEntry biosUniqueNameEntry = new OFIDBiosUniqueNameEntry();
        OFIDEntryHeader header = new OFIDEntryHeader();
        header.setType(OFIDBiosUniqueNameEntry.TYPE);
        header.setSize(entrySize);   
        biosUniqueNameEntry.setHeader(header);
        biosUniqueNameEntry.parseBufferData(startOffset, tempRaw);
        return biosUniqueNameEntry;
    }
    
    /**
     * ByteBuffer defaults to big-endian and getShort is signed, so callers pass the bytes reversed
     * to get a little-endian value.
     */
    private int convertToInt(byte[] raw) {
        ByteBuffer wrapped = ByteBuffer.wrap(raw); 
        return (int) wrapped.getShort(); 
    }
}
