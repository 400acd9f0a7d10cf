/*
 * Decodes one onboard-device record from SMBIOS data: the constructor rejects null or empty input
 * and hands the bytes to the base init, which also sets a localized type name. Each getter reads a
 * fixed offset through the base accessors. Byte 5 carries both the enabled flag in bit 7 and the
 * device type in bits 0–6, and byte 10 packs the device number into bits 3–7 and the function
 * number into bits 0–2. dumpDetail joins every decoded field into "label=value" lines, with labels
 * taken from the resource bundle.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type41 extends AbstractSmBiosTable {


    public Type41() {

    }

    public Type41( byte[] smbiosData, int start, int length ) {
        if ( null == smbiosData || 0 == smbiosData.length )
            throw new UnhandledException( "Fails to build SMBIOS type41." );
        this.init( smbiosData, start, length );
    }

    @Override
    public void init( byte[] smbiosData, int start, int length ) {
        super.init( smbiosData, start, length );
        setTypeName( SMBiosResource.getInstance().getString( "Type41.Name" ) );
    }

    public String getReferenceDesignation() {
        return getUnifiedString( 4 );
    }
    public String getDeviceStatus() {
        StringBuilder sb = new StringBuilder();
        byte deviceType = ( byte ) getByte( 5 );
        // The byte is sign-extended to int before the unsigned shift, so it is the & 1 that
        // isolates bit 7. For example, 0x83 gives 1 and reports enabled, while 0x03 gives 0 and
        // reports disabled.
        byte status = ( byte ) (deviceType >>> 7 & 1);
        if (0 == status) {
            sb.append( "Device Disabled" );
        } else {
            sb.append("Device Enabled");
        }

        return sb.toString();
    }

    //Device Type field's high order bit is the enabled status, so it is masked off here
    public String getDeviceType() {
        // The lookup key is the prefix, then the masked value in hex, then "h". Enabled and
        // disabled devices of the same kind therefore share one key, for example 0x85 and 0x05.
        return SMBiosResource.getInstance().getString("Onboard_Device_Extended_Types." + ByteUtil.toHexString((byte) (getByte(5) & 0x7F)) + "h");
    }
    public byte getDeviceTypeInstance() {
        return getByte( 6 );
    }
    public byte getBusNumber() {
        return getByte( 9 );
    }
    public byte getDeviceNumber() {
        byte status = getByte( 10 );
        // Masking with 0xF8 before the shift drops the sign-extended high bits, so the result
        // stays within 0–31. For example, 0x1A (0001 1010) gives device 3 here and function 2 in
        // getFunctionNumber.
        return (byte) ((status & 0xF8) >> 3);
    }
    public byte getFunctionNumber() {
        byte status = getByte( 10 );
        return (byte) ((status) & 0x07);
    }
    //return hex format
    public String getSegmentGroupNumber() {
        // Reads the two-byte field that starts at raw-data offset 7, between the device type
        // instance and the bus number, and renders it in hex with an "h" suffix.
        return Converter.toHexString(ByteUtil.wordToShort( this.getRawData(), 7 ) ) + "h";
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append( "Handle=" + this.getHandle() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type41_Reference_Designation" ) + "=" + this.getReferenceDesignation() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type41_Device_Type" ) + "=" + this.getDeviceType() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type41_Device_Status" ) + "=" + this.getDeviceStatus() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type41_Device_Type_Instance" ) + "=" + this.getDeviceTypeInstance() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type41_Segment_Group_Number" ) + "=" + this.getSegmentGroupNumber() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type41_Bus_Number" ) + "=" + this.getBusNumber() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type41_Device_Number" ) + "=" + this.getDeviceNumber() + "\n" );
        sb.append( SMBiosResource.getInstance().getString( "Type41_Function_Number" ) + "=" + this.getFunctionNumber() + "\n" );
        return sb.toString();
    }
}
