/*
 * Decodes an SMBIOS onboard-device record from raw bytes and renders its fields as text. The data
 * constructor rejects a null or empty array, then init passes the bytes to the base table and sets
 * the localized type name. Each getter then reads a fixed offset through the base class's byte
 * helpers, and dumpDetail joins the results into key=value lines labelled from the SMBiosResource
 * singleton. Byte 05 is shared: its low seven bits give the device type and its high bit the
 * status.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;

public class Type41 extends AbstractSmBiosTable {
    
    public Type41() {
        super();
    }

    /**
     * @param tableData
     * @param tableType
     * @param index
     */
    public Type41(byte[] tableData, int tableType, int index) {
        super();
        // Failing fast here keeps init and every getter from running on an empty record.
        if (null == tableData || 0 == tableData.length) {
            throw new UnhandledException("Fails to build SMBIOS type41.");
        }
        init(tableData, tableType, index);
    }   

    public void init(byte[] tableData, int tableType, int index) {
        super.init(tableData, tableType, index);
        this.setTypeName(SMBiosResource.getInstance().getString("Type41.Name"));
    }
    /**
     * Byte Byte Code Description
     *  04h BYTE STRING Reference Designation
     */
    public String getReferenceDesignation() {
       return getUnifiedString(4); 
    }

    /**
     * Byte Byte Code Description
     *  05h BYTE Onboard Device Type; the high bit is the device status (1 = enabled, 0 = disabled)
     */
    public String getDeviceStatus() {
        StringBuilder sb = new StringBuilder();
        
        // getByte returns a signed byte, so this test relies on sign extension: 0x85 widens to
        // 0xFFFFFF85, >>> 8 gives 0x00FFFFFF, the cast keeps 0xFF and the mask yields 1 (enabled),
        // while any value from 0x00 to 0x7F shifts to 0 (disabled).
        if (0 == ((byte)(getByte(5) >>> 8) & 0x01)) {
            sb.append("Device Disabled");
        }
        else {
            sb.append("Device Enabled");
        }
        
        return sb.toString();
    }
    
    public String getDeviceType() {
        // Masking with 0x7F drops the status bit, so an enabled and a disabled device of the same
        // type resolve to the same resource key.
        return SMBiosResource.getInstance().getString("Onboard_Device_Extended_Types." + ByteUtil.toHexString((byte)(getByte(5) & 0x7F)) + "h");
    }

    public byte getDeviceTypeInstance() {
        return getByte(6);
    }
    
    public byte getBusNumber() {
        return getByte(9);
    }
    
    public byte getDeviceNumber() {
        // Byte 0A packs device and function numbers: for 0x1B, 0x1B & 0xF8 is 0x18, and shifting
        // right by three gives device 3, while 0x1B & 0x07 gives function 3.
        return (byte)((getByte(0x0A) & 0xF8) >> 3);
    }
    
    public byte getFunctionNumber() {
        return (byte)(getByte(0x0A) & 0x07);
    }
    
    /*
     *  07h WORD Segment Group Number
     */
    public String getSegmentGroupNumber() {
        // Reads the two bytes at offsets 07 and 08 as one word and prints it in hex with an h
        // suffix.
        return Converter.toHexString(ByteUtil.wordToShort(getRawData(), 7)) + "h";
    }

    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        
        //Handle
        sb.append("Handle=" + getHandle() + "\n");
        
        //byte04
        sb.append(SMBiosResource.getInstance().getString("Type41_Reference_Designation") 
                + "=" + getReferenceDesignation() + "\n");
        
        //byte05
        sb.append(SMBiosResource.getInstance().getString("Type41_Device_Type")
                + "=" + getDeviceType() + "\n");
        
        //byte05
        sb.append(SMBiosResource.getInstance().getString("Type41_Device_Status")
                + "=" + getDeviceStatus() + "\n");
        
        //byte06
        sb.append(SMBiosResource.getInstance().getString("Type41_Device_Type_Instance")
                + "=" + getDeviceTypeInstance() + "\n");

        // byte 07-08
        sb.append(SMBiosResource.getInstance().getString("Type41_Segment_Group_Number")
                + "=" + getSegmentGroupNumber() + "\n");

        // byte 09
        sb.append(SMBiosResource.getInstance().getString("Type41_Bus_Number")
                + "=" + getBusNumber() + "\n");
        
        // byte 0A
        sb.append(SMBiosResource.getInstance().getString("Type41_Device_Number")
                + "=" + getDeviceNumber() + "\n");

        //byte 0A 
        sb.append(SMBiosResource.getInstance().getString("Type41_Function_Number")
                + "=" + getFunctionNumber() + "\n");
        
        return sb.toString();
    }
}
