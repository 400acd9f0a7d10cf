/*
 * Decodes a memory-controller record from SMBIOS data into strings. Most fields sit at fixed
 * offsets 4–14: the bitmask fields are walked bit by bit, and each set bit is turned into a
 * resource-bundle string under the key "<prefix>.b<bit>". Byte 14 holds a slot count, followed by
 * two bytes per slot starting at offset 15. The offset of the last field (enabled error correcting
 * capabilities) therefore moves with that count, so the count must be read before the fields after
 * it. dumpDetail calls every getter and assembles labelled lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.BitSet;

public class Type5 extends AbstractSmBiosTable
{

    public Type5()
    {

    }

    public Type5( byte[] smbiosData, int start, int length )
    {
        if ( null == smbiosData || 0 == smbiosData.length )
            throw new UnhandledException( "Fails to build SMBIOS type5." );
        this.init( smbiosData, start, length );
    }

    @Override
    public void init( byte[] smbiosData, int start, int length )
    {
        super.init( smbiosData, start, length );
        setTypeName( SMBiosResource.getInstance().getString( "Type5.Name" ) );
    }

    public String getErrorDetectingMethod()
    {
        return SMBiosResource.getInstance().getString(
                "Error_Detecting_Method." + ByteUtil.toHexString( this.getByte( 4 ) ) + "h" );
    }

    /**
     * Tests bits 0–5 of byte 5 and appends the text for each set bit with no separator. For
     * example, 0x06 yields the strings for b1 and b2 back to back.
     */
    public String getErrorCorrectingCapability()
    {
        StringBuilder sb = new StringBuilder();
        byte errs = this.getByte( 5 );
        short bb = 0x01;

        for ( byte b = 0; b < 6; b++ ) {
            if ( (errs & bb) == bb )
                sb.append( SMBiosResource.getInstance().getString( "Error_Correcting_Capability.b" + b ) );
            bb <<= 1;
        }
        return sb.toString();
    }

    public String getSupportedInterleave()
    {
        return SMBiosResource.getInstance().getString(
                "Interleave_Support." + ByteUtil.toHexString( this.getByte( 6 ) ) + "h" );

    }

    public String getCurrentInterleave()
    {
        return SMBiosResource.getInstance().getString(
                "Interleave_Support." + ByteUtil.toHexString( this.getByte( 7 ) ) + "h" );
    }

    public String getMaximumMemoryModuleSize()
    {
        byte maximumMemoryModuleSize = this.getByte( 8 );
        // The byte is an exponent of two giving megabytes. For example, 0x0B yields 2^11, which is
        // "2048MB".
        return (int) Math.pow( 2, (int) maximumMemoryModuleSize ) + "MB";
    }

    /**
     * Only bits 0–4 of byte 9 are examined. Each matched speed starts on its own new line,
     * indented with a tab.
     */
    public String getSupportedSpeeds()
    {
        byte supportedSpeeds = this.getByte( 9 );
        StringBuilder sb = new StringBuilder();
        short bb = 0x01;
        for ( byte b = 0; b < 5; b++ ) {
            if ( (supportedSpeeds & bb) == bb )
                sb.append( "\n\t" + SMBiosResource.getInstance().getString( "Memory_Speed.b" + b ) );
            bb <<= 1;
        }
        return sb.toString();
    }

    /**
     * Treats bytes 11 and 12 as one 16-bit little-endian mask. Bit j of byte 11 maps to index j,
     * and bit j of byte 12 maps to index 8 + j. For example, byte 12 = 0x01 sets index 8.
     */
    public BitSet getSupportedMemoryTypes()
    {
        byte[] rawdata = this.getRawData();
        BitSet supportedMemoryType = new BitSet( 16 );
        for ( int i = 11; i <= 12; i++ ) {
            for ( byte j = 0; j < 8; j++ ) {
                // The byte is sign-extended, but the mask keeps only bit j, so bit 7 is still
                // detected correctly as 128.
                if ( (rawdata[i] & (1 << j)) == (1 << j) ) {
                    supportedMemoryType.set( ((i - 11) * 8 + j) );
                }
            }
        }
        return supportedMemoryType;
    }

    /**
     * Emits one tab-indented line per set bit, using the keys "Memory_Type.b<index>" in ascending
     * index order. When no bits are set, the result is an empty string.
     */
    public String getSupportedMemoryTypesString()
    {
        StringBuilder sb = new StringBuilder();
        if ( !this.getSupportedMemoryTypes().isEmpty() ) {
            int strIndex = 0;
            String strBase = "Memory_Type.b";
            String strBitIndex = "";
            int j = 0;
            // Each pass rebuilds the BitSet from the raw data. nextSetBit returns -1 once no set
            // bit is left at or after j, and that ends the loop. Starting the next search at
            // strIndex + 1 prevents the same bit from matching again.
            while ( (strIndex = this.getSupportedMemoryTypes().nextSetBit( j )) >= 0 ) {
                strBitIndex = strBase + strIndex;
                sb.append( "\t" + SMBiosResource.getInstance().getString( strBitIndex ) + "\n" );
                j = strIndex + 1;
            }
        }
        return sb.toString();
    }

    /**
     * Only bits 0–2 of byte 13 are read. Each matched voltage is written as its own tab-indented
     * line.
     */
    public String getMemoryModuleVoltage()
    {
        byte memoryModuleVoltage = this.getByte( 13 );
        StringBuilder sb = new StringBuilder();
        short bb = 0x01;
        for ( byte b = 0; b < 3; b++ ) {
            if ( (memoryModuleVoltage & bb) == bb )
                sb.append( "\t" + SMBiosResource.getInstance().getString( "Voltage.b" + b ) + "\n" );
            bb <<= 1;
        }
        return sb.toString();
    }

    public byte getNumberOfAssociatedMemorySlots()
    {
        return this.getByte( 14 );
    }

    public String getMemoryModuleConfigurationHandles()
    {
        StringBuilder sb = new StringBuilder();
        // Slot handles are stored as pairs at offsets 15 + 2i and 16 + 2i, and each pair is merged
        // into a short. For example, 2 slots occupy offsets 15–18.
        short[] memoryModuleConfigurationHandles = new short[this.getNumberOfAssociatedMemorySlots()];
        byte[] rawData = this.getRawData();
        for ( int i = 0; i < this.getNumberOfAssociatedMemorySlots(); i++ ) {
            memoryModuleConfigurationHandles[i] = Converter.getShortValue( rawData[15 + i * 2], rawData[15 + i * 2 + 1] );
            sb.append( "\t" ).append( memoryModuleConfigurationHandles[i] ).append( "\n" );
        }

        return sb.toString();
    }

    public String getEnabledErrorCorrectingCapabilities()
    {
        StringBuilder sb = new StringBuilder();
        // This byte directly follows the handle list, so its offset is derived from the slot
        // count. For example, 4 slots put it at 15 + 4 × 2 = 23.
        byte err = this.getByte( 15 + this.getNumberOfAssociatedMemorySlots() * 2 );
        short bb = 0x01;

        for ( byte b = 0; b < 6; b++ ) {
            if ( (err & bb) == bb )
                sb.append( SMBiosResource.getInstance().getString( "Error_Correcting_Capability.b" + b ) );
            bb <<= 1;
        }
        return sb.toString();
    }

    @Override
    public String dumpDetail()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "Handle=" + this.getHandle() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type5_Error_Detecting_Method" ) + "="
                + this.getErrorDetectingMethod() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type5_Error_Correcting_Capability" ) + "="
                + this.getErrorCorrectingCapability() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type5_Supported_Interleave" ) + "="
                + this.getSupportedInterleave() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type5_Current_Interleave" ) + "="
                + this.getCurrentInterleave() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type5_Maximum_Memory_Module_Size" ) + "="
                + this.getMaximumMemoryModuleSize() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type5_Supported_Speeds" ) + "="
                + this.getSupportedSpeeds() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type5_Supported_Memory_Types" ) + "=\n" );
        sb.append( this.getSupportedMemoryTypesString() );

        sb.append( SMBiosResource.getInstance().getString( "Type5_Memory_Module_Voltage" ) + "=\n" );
        sb.append( this.getMemoryModuleVoltage() );
        sb.append( SMBiosResource.getInstance().getString( "Type5_Number_of_Associated_Memory_Slots" ) + "="
                + this.getNumberOfAssociatedMemorySlots() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type5_Memory_Module_Configuration_Handles" ) + "=\n" );
        sb.append( this.getMemoryModuleConfigurationHandles() );
        sb.append( SMBiosResource.getInstance().getString( "Type5_Enabled_Error_Correcting_Capabilities" ) + "="
                + this.getEnabledErrorCorrectingCapabilities() + "\n" );
        return sb.toString();
    }
}
