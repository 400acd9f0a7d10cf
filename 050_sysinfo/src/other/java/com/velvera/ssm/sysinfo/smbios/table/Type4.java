package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;

import java.util.BitSet;

/**
 * Reads an SMBIOS type 4 (processor) table. Every getter takes a fixed offset into the formatted
 * area of the raw data, so each one needs a table long enough to reach its field.
 */
public class Type4 extends AbstractSmBiosTable {

    public Type4() {
        super();
    }

    /**
     * @param tableData
     * @param tableType
     * @param index
     */
    public Type4(byte[] tableData, int tableType, int index) {
        super();
        // A null or empty table is rejected before init, so no instance built this way starts with
        // no data.
        if (null == tableData || 0 == tableData.length) {
            throw new UnhandledException("Fails to build SMBIOS type4.");
        }
        init(tableData, tableType, index);
    }   

    public void init(byte[] tableData, int tableType, int index) {
        super.init(tableData, tableType, index);
        this.setTypeName(SMBiosResource.getInstance().getString("Type4.Name"));
    }
    /**
     * Byte Byte Code Description
     * 04 BYTE String Socket Reference Designation
     */
    public String getSocketDesignation() {
        return getUnifiedString(0x04);
    }
    
    /**
     * Byte Byte Code Description
     * 05 BYTE Enum Processor Type
     */
    public String getProcessorType() {
        // Enum fields become resource keys of the form "Processor_Type." plus the byte in hex plus
        // "h", so each value needs a matching key in the resource bundle.
        return SMBiosResource.getInstance().getString("Processor_Type." + ByteUtil.toHexString(getByte(0x05)) + "h");
    }
    
    /**
     * Byte Byte Code Description
     * 06 BYTE Enum Processor Family
     */
    public String getProcessorFamilyString() {
        return SMBiosResource.getInstance().getString("Processor_Family." + ByteUtil.toHexString(getByte(0x06)) + "h");
    }
    public byte getProcessorFamily() {
        return getByte(0x06);
    }
    /**
     * Byte Byte Code Description
     * 07 BYTE String Processor Manufacturer
     */
    public String getProcessorManufacturer() {
        String str = getUnifiedString(0x07);
        // Any manufacturer string that contains "intel", in any case, is replaced by
        // "GenuineIntel". The Model, Stepping and Family decoding below only runs when this check
        // matches, and "genuineintel" still matches it.
        if (-1 != str.toLowerCase().indexOf("intel")) {
            return "GenuineIntel";
        }
        else {
            return str;
        }
    }
    
    /**
     * Byte Byte Code Description
     * 08-0F QWORD Processor ID Data
     */
    public byte[] getProcessorID() {
        byte[] bytCPUID = new byte[8];
        // Returns a fresh 8-byte copy of offsets 08h to 0Fh, so callers can change it without
        // touching the table.
        System.arraycopy(getRawData(), 0x08, bytCPUID, 0, 8);
        return bytCPUID;
    }
    public String getProcessorIDString() {
        return ByteUtil.toHexString(getProcessorID());
    }
    /**
     * Byte Byte Code Description
     * 10 BYTE String Processor Version
     */
    public String getProcessorVersion() {
        return getUnifiedString(0x10);
    }
    
    /**
     * Byte Byte Code Description
     * 11 BYTE Processor Voltage
     */
    public String getVoltage() {
        StringBuilder sb = new StringBuilder();
        byte voltage = getByte(0x11);
        
        if ((voltage & 0x80) == 0x80) {
            int tenths = voltage & 0x7F;
            sb.append("\t").append(tenths / 10).append(".").append(tenths % 10).append("V\n");
            return sb.toString();
        }
        
        short shorFlag = 0x01;
        
        // With bit 7 set, bits 0 to 6 hold the voltage times ten. Otherwise only bits 0 to 2 are
        // looked at, each mapped to key "Voltage.b<bit>", and any other bit adds nothing. Each
        // line ends in a newline, and dumpDetail relies on that.
        for (byte i = 0; i < 3; i ++) {
            if ((voltage & shorFlag) == shorFlag) {
                sb.append("\t").append(SMBiosResource.getInstance().getString("Voltage.b" + i)).append("\n");
            }
            shorFlag = (short)(shorFlag << 1);
        }

        return sb.toString();
    }
    
    /**
     * Byte Byte Code Description
     * Word External Clock Speed in MHz
     */
    public short getExternalClock() {
        return getWordShort(0x12, 0x13);
    }
    
    /**
     * Byte Byte Code Description
     * Word Max Speed in MHz
     */
    public short getMaxSpeed() {
        return getWordShort(0x14, 0x15);
    }
    
    /**
     * Byte Byte Code Description
     * 16-17 WORD Word Current Speed in MHz
     */
    public short getCurrentSpeed() {
        return getWordShort(0x16, 0x17);
    }
    
    /**
     * Byte Byte Code Description
     * 18 BYTE CPU Status
     */
    public boolean isCPUSocketPopulated() {
        // Bit 6 of the status byte is the socket-populated flag. For example, 41h gives true and
        // 01h gives false.
        if ((getByte(0x18) & 0x40) == 0x40) {
            return true;
        }
        else {
            return false;
        }
    }
    public String getCPUStatusString() {
        // Mask 3Fh drops bits 6 and 7, so populated and unpopulated sockets with the same low bits
        // look up the same key.
        byte value = (byte) (getByte(0x18) & 0x3F);
        return SMBiosResource.getInstance().getString("Processor_Status.b2-0(" + ByteUtil.toHexString(value) + "h)");
    }
    public String getStatus() {
        StringBuilder sb = new StringBuilder();
        sb.append(getCPUStatusString());
        if (isCPUSocketPopulated()) {
            sb.append("\n\t").append(SMBiosResource.getInstance().getString("Processor_Status.b6(1)"));
        }
        else {
            sb.append("\n\t").append(SMBiosResource.getInstance().getString("Processor_Status.b6(0)"));
        }
        return sb.toString();
    }
    
    /**
     * Byte Byte Code Description
     * 19 BYTE Enum Processor Upgrade
     */
    public String getProcessorUpgrade() {
        return SMBiosResource.getInstance().getString("Processor_Upgrade." + ByteUtil.toHexString(getByte(0x19)) + "h");    }
    
    /**
     * Byte Byte Code Description
     * 1A-1B WORD L1 Cache Handle
     */
    public short getL1CacheHandle() {
        return getWordShort(0x1A, 0x1B);
    }
    
    /*
     * Byte Byte Code Description
     * 1C-1D WORD L2 Cache Handle
     */
    public short getL2CacheHandle() {
        return getWordShort(0x1C, 0x1D);
    }
    
    /*
     * Byte Byte Code Description
     * 1E-1F WORD  L3 Cache Handle
     */
    public short getL3CacheHandle() {
        return getWordShort(0x1E, 0x1F);
    }

    /*
     * Byte Byte Code Description
     * 20 BYTE String  Serial Number
     */
    public String getSerialNumber() {
        return getUnifiedString(0x20);
    }
    
    /*
     * Byte Byte Code Description
     * 21 BYTE String  Asset Tag
     */
    public String getAssetTag() {
        return getUnifiedString(0x21);
    }
    
    /*
     * Byte Byte Code Description
     * 22 BYTE String  Part Number
     */
    public String getPartNumber() {
        return getUnifiedString(0x22);
    }
    
    /*
     * Byte Byte Code Description
     * 23 BYTE  Core Count
     */
    public byte getCoreCount() {
        return getByte(0x23);
    }

    /*
     * Byte Byte Code Description
     * 24 BYTE  Core Enabled
     */
    public byte getCoreEnabled() {
        return getByte(0x24);
    }
    
    /*
     * Byte Byte Code Description
     * 25 BYTE  Thread Count
     */
    public byte getThreadCount() {
        return getByte(0x25);
    }
    
    /*
     * Byte Byte Code Description
     * 26-27 WORD Processor Characteristics
     */
    public BitSet getProcessorCharacteristics() {
        
        byte[] data = getRawData();
        BitSet b = new BitSet(16);
        
        for (int i = 0x26; i <= 0x27; i++) {

            for (byte j = 0; j < 8; j++) {
                // Bit j of byte 26h becomes index j, and bit j of byte 27h becomes index 8 + j.
                // For example, bit 1 of 27h is index 9.
                if ((data[i] & (1 << j)) == (1 << j)) {
                    b.set((i - 0x26) * 8 + j);
                }
            }
        }
        return b;
    }
    
    public String getProcessorCharacteristicsString() {

        String t = "Processor_Characteristics.b";
        String u;

        StringBuilder sb = new StringBuilder();
       
        if (!getProcessorCharacteristics().isEmpty()) {

            int i = 0;
            int j;
            
            // This rebuilds the BitSet on every pass, but the bits are the same each time. The
            // loop ends when nextSetBit returns -1, and each set bit k adds a line for key
            // "Processor_Characteristics.b" plus k.
            while ((j = getProcessorCharacteristics().nextSetBit(i)) >= 0) {
                u = t + j;
                sb.append("\t" + SMBiosResource.getInstance().getString(u) + "\n");
                i = j + 1;
            }
        }
        return sb.toString();
    }
    
    public String getProcessorModel() {
        StringBuilder sb = new StringBuilder();
        
        if (-1 != getProcessorManufacturer().toLowerCase().indexOf("intel")) {
            // Model is the low nibble of ID byte 2 times 16, plus the high nibble of ID byte 0.
            // For example, bytes 57h, 06h, 05h give 5*16 + 5 = 85.
            sb.append(((getProcessorID()[2] & 0x0F))* 16 +((getProcessorID()[0] & 0xF0) >> 4));
        }
        else {
            sb.append("Unknown");
        }
        
        return sb.toString();
    }
    public String getProcessorStepping() {
        StringBuilder sb = new StringBuilder();
        
        if (-1 != getProcessorManufacturer().toLowerCase().indexOf("intel")) {
            // Stepping is the low nibble of ID byte 0. For example, 57h gives 7.
            sb.append((getProcessorID()[0] & 0x0F));
        }
        else {
            sb.append("Unknown");
        }

        return sb.toString();
    }
    /**
     * @return the name
     */
    public String getName() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(getProcessorVersion()).append(" ");
        
        // "CPU " is added only when the version string does not already contain it. The check
        // ignores case.
        if (-1 == getProcessorVersion().toUpperCase().indexOf("CPU")) {
            sb.append("CPU ");
        }
        
        // The MHz current speed is added only when the version does not end in "GHZ", in any case.
        // For example, version "Xeon" at speed 2400 gives "Xeon CPU 2400 MHz".
        if (!getProcessorVersion().toUpperCase().endsWith("GHZ")) {
            sb.append(getCurrentSpeed()).append(" MHz");
        }
        
        return sb.toString();
    }


    /**
     * @return the description
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();

        sb.append(getProcessorFamilyString());
        
        if (-1 != getProcessorManufacturer().toLowerCase().indexOf("intel")) {
            // Family is the low nibble of ID byte 1. For example, 06h gives 6. Non-Intel
            // processors get only the family name.
            sb.append(" Family ").append((getProcessorID()[1] & 0x0F))
                .append(" Model ").append(getProcessorModel())
                .append(" Stepping ").append(getProcessorStepping());
        }
        
        return sb.toString();
    }
    
    /**
     * Builds one "name=value" line per field. Voltage and characteristics use "=\n" with no
     * trailing newline because their getters already end every line with one.
     */
    public String dumpDetail() {
        
        StringBuilder sb = new StringBuilder();
        
        //Handle
        sb.append("Handle").append("=").append(getHandle()).append("\n");
        //byte04
        sb.append(SMBiosResource.getInstance().getString("Type4_Socket_Designation"))
          .append("=").append(getSocketDesignation()).append("\n");
        //byte05
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Type"))
          .append("=").append(getProcessorType()).append("\n");
        //byte06
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Family"))
          .append("=").append(getProcessorFamilyString()).append("\n");
        //byte07
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Manufacturer"))
          .append("=").append(getProcessorManufacturer()).append("\n");
        //byte08
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_ID"))
          .append("=").append(getProcessorIDString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Model"))
        .append("=").append(getProcessorModel()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Stepping"))
        .append("=").append(getProcessorStepping()).append("\n");
        //byte10
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Version"))
          .append("=").append(getProcessorVersion()).append("\n");
        //byte11
        sb.append(SMBiosResource.getInstance().getString("Type4_Voltage"))
          .append("=\n").append(getVoltage());
        //byte12
        sb.append(SMBiosResource.getInstance().getString("Type4_External_Clock"))
          .append("=").append(getExternalClock()).append("MHz\n");
        //byte14
        sb.append(SMBiosResource.getInstance().getString("Type4_Max_Speed"))
          .append("=").append(getMaxSpeed()).append("MHz\n");
        //byte16
        sb.append(SMBiosResource.getInstance().getString("Type4_Current_Speed"))
          .append("=").append(getCurrentSpeed()).append("MHz\n");
        //byte18
        sb.append(SMBiosResource.getInstance().getString("Type4_Status"))
          .append("=").append(getStatus()).append("\n");
        //byte19
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Upgrade"))
          .append("=").append(getProcessorUpgrade()).append("\n");
        //byte1A
        sb.append(SMBiosResource.getInstance().getString("Type4_L1_Cache_Handle"))
          .append("=").append(getL1CacheHandle()).append("\n");
        //byte1C
        sb.append(SMBiosResource.getInstance().getString("Type4_L2_Cache_Handle"))
          .append("=").append(getL2CacheHandle()).append("\n");
        //byte1E
        sb.append(SMBiosResource.getInstance().getString("Type4_L3_Cache_Handle"))
          .append("=").append(getL3CacheHandle()).append("\n");
        //byte20
        sb.append(SMBiosResource.getInstance().getString("Type4_Serial_Number"))
          .append("=").append(getSerialNumber()).append("\n");
        //byte21
        sb.append(SMBiosResource.getInstance().getString("Type4_Asset_Tag"))
          .append("=").append(getAssetTag()).append("\n");
        //byte22
        sb.append(SMBiosResource.getInstance().getString("Type4_Part_Number"))
          .append("=").append(getPartNumber()).append("\n");
        //byte23
        sb.append(SMBiosResource.getInstance().getString("Type4_Core_Count"))
          .append("=").append(getCoreCount()).append("\n");
        //byte24
        sb.append(SMBiosResource.getInstance().getString("Type4_Core_Enabled"))
          .append("=").append(getCoreEnabled()).append("\n");
        //byte25
        sb.append(SMBiosResource.getInstance().getString("Type4_Thread_Count"))
          .append("=").append(getThreadCount()).append("\n");
        //byte 26-27
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Characteristics"))
          .append("=\n").append(getProcessorCharacteristicsString());
        
        return sb.toString();
    }
}
