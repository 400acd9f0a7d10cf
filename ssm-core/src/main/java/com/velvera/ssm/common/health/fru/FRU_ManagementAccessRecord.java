/*
 * Decodes a Management Access multi-record: the first content byte selects a sub-record type, and
 * the remaining bytes are read as text, so toString prints the type label followed by that text.
 */
package com.velvera.ssm.common.health.fru;

import com.velvera.ssm.common.StringUtil;

/**
 * Management Access Record
 */
public class FRU_ManagementAccessRecord
extends FRU_Record
{
    /** String definition of sub record type */
    static final String[] SUB_RECORD_TYPE_STRING = new String[]
        {
            "System Management URL",
            "System Name",
            "System Ping Address",
            "Component Management URL",
            "Component Name",
            "Component Ping Address",
            "System Unique ID"
        };
    
    /**
     * Takes the record bytes as copied by the multi-record parser.
     */
    public FRU_ManagementAccessRecord(byte[] content) {
        super(content);
        mType = MultiRecordType.MA;
    }
    
    @Override
    public boolean isRecordFormatValid()
    {
        // No length or sub-type check is made, so every such record is kept by the parser and
        // always printed.
        return true;
    }
    
    /**
     * @return sub record type
     */
    public int getSubRecordType()
    {
        return mRecordContent[0] & 0xff;
    }
    
    /**
     * @return sub record type string
     */
    public String getSubRecordTypeString()
    {
        int subRecordType = getSubRecordType();
        
        // Types run from 1, so type 3 maps to index 2, "System Ping Address"; 0 or anything above
        // the 7 entries gives "".
        if(subRecordType >= 1 && subRecordType <= SUB_RECORD_TYPE_STRING.length)
            return SUB_RECORD_TYPE_STRING[subRecordType - 1];
        else
            return "";
    }
    
    /**
     * @return ASCII string type description and/or DNS name
     */
    public String getRecordString()
    {
        // Skips the sub-record type byte and decodes the rest with the platform default charset.
        return new String(mRecordContent, 1, this.getLength()-1);
    }
    
    @Override
    public String toString()
    {
        if(!isRecordFormatValid()) return "";
        
        return StringUtil.apendStrings(getSubRecordTypeString(), "\n", getRecordString());
    }
}
