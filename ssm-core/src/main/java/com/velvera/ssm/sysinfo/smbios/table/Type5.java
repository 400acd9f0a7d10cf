/*
 * Decodes an SMBIOS memory-controller record from raw bytes into readable text. After the data
 * constructor rejects a null or empty array and init stores the bytes and type name, each getter
 * reads a fixed offset, and most map a byte, or each set bit, to a localized string from the
 * SMBiosResource singleton. The end of the record varies in length: the slot count at 0E sets how
 * many handle words follow at 0F and where the enabled error-correcting byte sits, so the handle
 * and enabled-capability getters both depend on it. dumpDetail walks the fields in offset order.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.common.ByteUtil;

import java.util.BitSet;

public class Type5 extends AbstractSmBiosTable {
    

    public Type5() {
        super();
    }

    /**
     * @param tableData
     * @param tableType
     * @param index
     */
    public Type5(byte[] tableData, int tableType, int index) {
        super();
        if (null == tableData || 0 == tableData.length) {
            throw new UnhandledException("Fails to build SMBIOS type5.");
        }
        init(tableData, tableType, index);
    }   

    public void init(byte[] tableData, int tableType, int index) {
        super.init(tableData, tableType, index);
        this.setTypeName(SMBiosResource.getInstance().getString("Type5.Name"));
    }
    
    /**
     * Byte Byte Code Description
     * 04 BYTE  Error Detecting Method
     */
    public String getErrorDetectingMethod() {
        // The raw byte becomes part of the resource key as hex with an h suffix, so each enum
        // value needs its own entry.
        return SMBiosResource.getInstance().getString("Error_Detecting_Method." + ByteUtil.toHexString(getByte(4)) + "h");
    }
    
    /**
     * Byte Byte Code Description
     * 05 BYTE  Error Correcting Capability
     */
    public String getErrorCorrectingCapability() {
        
        StringBuilder sb = new StringBuilder();
        byte b = getByte(5);
        short flag = 0x01;
        
        // Only bits 0 to 5 are tested, and each set bit appends its text with no separator. A byte
        // of 0x05 yields the b0 and b2 strings run together, and zero yields an empty string.
        for (byte i = 0; i < 6; i++) {
            if ((b & flag) == flag) {
                sb.append(SMBiosResource.getInstance().getString("Error_Correcting_Capability.b" + i));
            }
            flag = (short)(flag << 1);
        }

        return sb.toString(); 
    }

    /**
     * Byte Byte Code Description
     * 06 BYTE  Supported Interleave
     */
    public String getSupportedInterleave() {
        return SMBiosResource.getInstance().getString("Interleave_Support." + ByteUtil.toHexString(getByte(6)) + "h");
    }
    
    /**
     * Byte Byte Code Description
     * 07 BYTE  Current Interleave
     */
    public String getCurrentInterleave() {
        // Current interleave uses the same Interleave_Support keys as the supported interleave, so
        // both resolve from one set of entries.
        return SMBiosResource.getInstance().getString("Interleave_Support." + ByteUtil.toHexString(getByte(7)) + "h");
    }
    
    /**
     * Byte Byte Code Description
     * 08 BYTE  Maximum Memory Module Size
     */
    public String getMaximumMemoryModuleSize() {
        
        byte size = getByte(8);
        // The byte is a power-of-two exponent: 0x0A gives 2^10, printed as 1024MB.
        return (int)Math.pow(2, (double) size) + "MB";
    }
    
    /**
     * Byte Byte Code Description
     * 09 BYTE  Supported Speeds
     */
    public String getSupportedSpeeds() {
        byte speed = getByte(9);
        StringBuilder sb = new StringBuilder();
        
        short flag = 0x01;
        
        // Bits 0 to 4 are tested, and each match is prefixed with a newline and tab. The text
        // therefore starts on a new line after the = in dumpDetail and has no trailing newline.
        for (byte i = 0; i < 5; i++) {
            if ((speed & flag) == flag) {
                sb.append("\n\t" + SMBiosResource.getInstance().getString("Memory_Speed.b" + i));
            }
            flag = (short)(flag << 1);
        }

        return sb.toString();
    }
    
    /**
     * Byte Byte Code Description
     * 0B-0C WORD Supported Memory Types
     */
    public BitSet getSupportedMemoryTypes() {
        byte[] data = getRawData();
        BitSet b = new BitSet(16);
        // Byte 0B fills bits 0 to 7 and byte 0C fills bits 8 to 15, so 0x01 in byte 0C sets bit 8,
        // which maps to key Memory_Type.b8.
        for (int i = 0x0B; i <= 0x0C; i++) {

            for (byte j = 0; j < 8; j++) {
                if ((data[i] & (1 << j)) == (1 << j)) {
                    b.set((i - 0x0B) * 8 + j);
                }
            }
        }
        return b;
    }
    
    public String getSupportedMemoryTypesString() {
        
        StringBuilder sb = new StringBuilder();
        String t = "Memory_Type.b";
        String u;
        int i;
        int j;
        
        if (!getSupportedMemoryTypes().isEmpty()) {
            // Each call to getSupportedMemoryTypes rebuilds the set from the raw bytes. nextSetBit
            // returns -1 past the last set bit, which ends the loop, and each set bit becomes a
            // tab-indented line.
            for (i = 0; (j = getSupportedMemoryTypes().nextSetBit(i)) >= 0; i = j + 1) {
                u = t + j;
                sb.append("\t" + SMBiosResource.getInstance().getString(u) + "\n");
            }
        }
        return sb.toString();
    }
    
    /**
     * Byte Byte Code Description
     * 0D  BYTE   Memory Module Voltage
     */
    public String getMemoryModuleVoltage() {
        byte volt = getByte(0x0D);
        StringBuilder sb = new StringBuilder();
        
        short shorFlag = 0x01;
        
        // Uses the same bit-to-key mapping as the processor voltage flags: only bits 0 to 2 count.
        // Each line ends in a newline because dumpDetail appends this text after =\n without
        // adding one.
        for (byte i = 0; i < 3; i ++) {
            if ((volt & shorFlag) == shorFlag) {
                sb.append("\t" + SMBiosResource.getInstance().getString("Voltage.b" + i) + "\n");
            }
            shorFlag = (short)(shorFlag << 1);
        }

        return sb.toString();
    }
    
    /**
     * Byte Byte Code Description
     *  0E   BYTE     Number of Associated Memory Slots
     */
    public byte getNumberOfAssociatedMemorySlots() {
        return getByte(0x0E);
    }
    
    /**
     * Byte Byte Code Description
     *  0F n*WORD    Memory Module Configuration Handles
     */
    public String getMemoryModuleConfigurationHandles() {
        StringBuilder sb = new StringBuilder();
        // The array size and the loop bound both come from byte 0E. With a count of 2, the handles
        // are read from bytes 0F-10 and 11-12.
        short[] handles = new short[getNumberOfAssociatedMemorySlots()];
        byte[] data = getRawData();
        for (int i = 0; i < getNumberOfAssociatedMemorySlots(); i++) {
            handles[i] = Converter.getShortValue(data[0x0F + i * 2], data[0x0F + i * 2 + 1]);
            sb.append("\t").append(handles[i]).append("\n");
        }

        return sb.toString();
    }
    
    /**
     * Byte Byte Code Description
     * 0F+n*2  BYTE Enabled Error Correcting Capabilities
     */
    public String getEnabledErrorCorrectingCapabilities() {
        StringBuilder sb = new StringBuilder();
        // This byte sits right after the handle list: with 2 slots its offset is 0x0F + 4 = 0x13,
        // so the slot count decides which byte is read.
        byte b = getByte(0x0F + getNumberOfAssociatedMemorySlots() * 2);
        short flag = 0x01;
        
        for (byte i = 0; i < 6; i++) {
            if ((b & flag) == flag) {
                sb.append(SMBiosResource.getInstance().getString("Error_Correcting_Capability.b" + i));
            }
            flag = (short)(flag << 1);
        }

        return sb.toString(); 
    }
    
    /**
     * Fields whose helpers already end each line in a newline (memory types, voltage, handles) are
     * appended after =\n with no extra newline. The others get a newline appended here.
     */
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        //Handle
        sb.append("Handle=" + getHandle() + "\n");
        //byte04
        sb.append(SMBiosResource.getInstance().getString("Type5_Error_Detecting_Method")
                + "=" + getErrorDetectingMethod() + "\n");
        //byte05
        sb.append(SMBiosResource.getInstance().getString("Type5_Error_Correcting_Capability")
                + "=" + getErrorCorrectingCapability() + "\n");
        //byte06
        sb.append(SMBiosResource.getInstance().getString("Type5_Supported_Interleave")
                + "=" + getSupportedInterleave() + "\n");
        //byte07
        sb.append(SMBiosResource.getInstance().getString("Type5_Current_Interleave")
                + "=" + getCurrentInterleave() + "\n");
        //byte08
        sb.append(SMBiosResource.getInstance().getString("Type5_Maximum_Memory_Module_Size")
                + "=" + getMaximumMemoryModuleSize() + "\n");
        //byte09
        sb.append(SMBiosResource.getInstance().getString("Type5_Supported_Speeds")
                + "=" + getSupportedSpeeds() + "\n");
        //byte 0B-0C WORD Supported Memory Types
        sb.append(SMBiosResource.getInstance().getString("Type5_Supported_Memory_Types")
                + "=\n").append(getSupportedMemoryTypesString());
        //byte0D
        sb.append(SMBiosResource.getInstance().getString("Type5_Memory_Module_Voltage")
                + "=\n").append(getMemoryModuleVoltage());
        //byte0E
        sb.append(SMBiosResource.getInstance().getString("Type5_Number_of_Associated_Memory_Slots")
                + "=" + getNumberOfAssociatedMemorySlots() + "\n");
        //byte 0F n*WORD
        sb.append(SMBiosResource.getInstance().getString("Type5_Memory_Module_Configuration_Handles")
                + "=\n").append(getMemoryModuleConfigurationHandles());
        //byte 0F+n*2
        sb.append(SMBiosResource.getInstance().getString("Type5_Enabled_Error_Correcting_Capabilities")
                + "=" + getEnabledErrorCorrectingCapabilities() + "\n");
        
        return sb.toString();
    }

}
