package com.velvera.ssm.common.health.fru;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FRU Internal Use Area
 */
public class FRU_InternalUseArea
implements FRUInfoConstants
{
    static final Logger logger = LoggerFactory.getLogger(FRU_InternalUseArea.class);
    private byte[] mContent;
    
    /**
     * Create a FRU_InternalUseArea with raw data
     * @param rawData raw FRU data
     * @return parsed internal use area
     */
    public static FRU_InternalUseArea fromRaw(byte[] rawData)
    {
        // Byte 1 of the FRU data gives the start of this area in 8-byte units. For example, 0x01
        // means byte 8.
        FRU_InternalUseArea internalUse = new FRU_InternalUseArea();
        
        // 8 bytes unit
        int startOffset = (rawData[1] & 0xff) * 8;
        
        // find the first used area
        int nextAreaOffset = 256;
        // Bytes 2 to 6 hold the offsets of the other areas. The smallest nonzero one is taken as
        // the end of this area.
        for(int i=2; i< 7; i++)
        {
            if((rawData[i] & 0xff) >= nextAreaOffset) continue;
            if(rawData[i] == 0) continue;
            
            // The offset is kept in 8-byte units, the same as rawData[1].
            nextAreaOffset = rawData[i] & 0xff;
        }
        
        int internalUseDataLen;
        
        // no next area offset
        if(nextAreaOffset == 256)
        {
            // This is the fixed length used when no later area offset was found.
            internalUseDataLen = 72;
        } 
        else
        {
            // The length is the distance to the next area, converted to bytes. For example, start
            // 1 and next 3 give 2 x 8 = 16 bytes.
            int nextAreaOffsetFromStart = (nextAreaOffset - rawData[1]) & 0xff;   
            internalUseDataLen = nextAreaOffsetFromStart*8;
        }
        
        internalUse.mContent = new byte[internalUseDataLen];
        // Throws if rawData is shorter than startOffset plus the computed length.
        System.arraycopy(rawData, startOffset, internalUse.mContent, 0, internalUseDataLen);
        
        if(logger.isDebugEnabled())
        {
            logger.debug("InternalUseArea StartOffset={}, Length={}, Data={}", 
                    new Object[]{startOffset, internalUseDataLen, ByteUtil.getHexStrWithNo0x(' ', internalUse.mContent)});
        }
        
        return internalUse;
    }
    
    /**
     * @return firmware version
     */
    public String getFirmwareVersion()
    {
        logger.debug("FirmwareVersion Raw Data={}", ByteUtil.getHexStr(mContent[14]));
        
        // this mean the firmware version is 1.0 (0x00)
        if(mContent[14] == 0x00) return "1.0";
        
        // The high nibble is the major number and the low nibble the minor. For example, 0x12
        // gives "1.2". A byte of 0x00 is reported as "1.0".
        return StringUtil.apendStrings(
                (mContent[14] & 0xf0) >> 4, ".", mContent[14] & 0x0f);
    }

    /**
     * @return FRU data format version
     */
    public String getFormatVersion()
    {
        // The byte is signed, so values 0x80 and above print as negative numbers.
        return String.valueOf(mContent[0]);
    }
}
