/*
 * Decodes one SMBIOS type 4 (Processor Information) structure. Getters read fixed offsets through
 * the base class and turn some bytes into resource-bundle keys built from their hex text. Several
 * methods re-read the manufacturer string, and when it contains "intel" they derive family, model
 * and stepping from nibbles of the eight-byte processor ID. For the core and thread counts, a
 * one-byte value of 255 hands the answer to a two-byte field further on. dumpDetail calls most
 * getters in turn to build a multi-line label=value dump, and init must run before any of them is
 * used.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.BitSet;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * This is implementation of SMBIOS type 4 (Processor Information).
 */ 
public class Type4 extends AbstractSmBiosTable{

    /** Default constructor. */
    public Type4() {
    }

    /**
     * Constructor
     * @param smbiosData  binary data which represent this SMBIOS table.
     * @param index start offset of a structure.
     * @param length length of a structure.
     */
    public Type4(byte[] smbiosData, int index, int length) {
        // Only a null or empty array is rejected; index and length go to init unchecked.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type4.");
        }
        init(smbiosData, index, length);
    }

    @Override
    public void init(byte[] smbiosData, int index, int length) {
        super.init(smbiosData, index, length);
        // The base class receives the data before the type name is set from the key "Type4.Name".
        setTypeName(SMBiosResource.getInstance().getString("Type4.Name"));
    }

    /**
     * Get Socket Designation string.
     */ 
    public String getSocketDesignation() {
        return getUnifiedString(4);
    }

    /**
     * Get Processor Type string.
     */ 
    public String getProcessorType() {
        // The key is "Processor_Type." followed by the hex text of the byte at offset 5 and a
        // trailing "h". The family and upgrade lookups below build their keys the same way.
        return SMBiosResource.getInstance().getString("Processor_Type." + ByteUtil.toHexString(getByte(5)) + "h");
    }

    /**
     * Get Processor Family string.
     */ 
    public String getProcessorFamilyString() {
        return SMBiosResource.getInstance().getString("Processor_Family." + ByteUtil.toHexString(getByte(6)) + "h");
    }

    /**
     * Get Processor Family value.
     */ 
    public byte getProcessorFamily() {
        // Returned as a signed byte, so family codes above 127 come back negative.
        return getByte(6);
    }

    /**
     * Get Processor Manufacturer string.
     */ 
    public String getProcessorManufacturer() {
        String vendor = getUnifiedString(7);
        // Any vendor text containing "intel" in any letter case is replaced by "GenuineIntel", for
        // example "Intel(R) Corporation". Locale.ENGLISH keeps the lowercasing independent of the
        // default locale. Model, stepping and description rely on this test, and "GenuineIntel"
        // still contains "intel".
        if (vendor.toLowerCase(Locale.ENGLISH).indexOf("intel") != -1)
            return "GenuineIntel";
        return vendor;
    }

    /**
     * Get Processor ID.
     * @return byte array.
     */ 
    public byte[] getProcessorID() {
        // Copies offsets 8 through 15 of the raw structure into a new array, so the family, model
        // and stepping code reads fresh bytes on each call.
        byte[] processorID = new byte[8];
        System.arraycopy(getRawData(), 8, processorID, 0, 8);
        return processorID;
    }

    /**
     * Get Processor ID in string.
     */ 
    public String getProcessorIDString() {
        return ByteUtil.toHexString(getProcessorID());
    }

    /**
     * Get Processor Version string.
     */ 
    public String getProcessorVersion() {
        return getUnifiedString(16);
    }

    /**
     * Get CPU Voltage string.
     */ 
    public String getVoltage() {
        StringBuilder sb = new StringBuilder();
        byte voltage = getByte(17);
        // When bit 7 is set, bits 0 to 6 hold the voltage times ten. For example, 0x8C leaves 12
        // tenths and prints "1.2V".
        if ((voltage & 0x80) == 0x80) {
            int tenths = voltage & 0x7F;
            return sb.append("\t").append(tenths / 10).append(".").append(tenths % 10).append("V\n").toString();
        }
        // Otherwise bits 0 to 2 each flag one supported voltage, looked up as "Voltage.b0" to
        // "Voltage.b2". For example, 0x05 gives the b0 and b2 lines, and a byte with none of these
        // bits set gives an empty string.
        short bb = 1;
        for (byte b = 0; b < 3; b++) {
            if ((voltage & bb) == bb) {
                sb.append("\t").append(SMBiosResource.getInstance().getString("Voltage.b" + b)).append("\n");
            }
            bb = (short)(bb << 1);
        }
        return sb.toString();
    }

    /**
     * Get External Clock value.
     */ 
    public short getExternalClock() {
        // This and the two speed getters are signed shorts, which dumpDetail prints with an "MHz"
        // suffix.
        return getWordShort(18, 19);
    }

    /**
     * Get Max Speed value.
     */ 
    public short getMaxSpeed() {
        return getWordShort(20, 21);
    }

    /**
     * Get Current Speed value.
     */ 
    public short getCurrentSpeed() {
        return getWordShort(22, 23);
    }

    /**
     * Check CPU if its socket was populated.
     */ 
    public boolean isCPUSocketPopulated() {
        byte status = getByte(24);
        // Bit 6 of the status byte at offset 24 alone decides this. The low bits are read
        // separately by getCPUStatusString.
        if ((status&0x40) == 64)
            return true;
        return false;
    }

    /**
     * Get CPU Status string.
     */ 
    public String getCPUStatusString() {
        byte status = getByte(24);
        // The mask 0x07 keeps bits 0 to 2 and drops bits 3 to 7, including bit 6, which getStatus reports on its own
        // line. For example, status 0x41 leaves 0x01 for the key.
        byte bTemp = (byte)(status & 0x07);

        return SMBiosResource.getInstance().getString("Processor_Status.b2-0("+ ByteUtil.toHexString(bTemp) +"h)");
    }

    /**
     * Get Processor Status string.
     */ 
    public String getStatus() {
        StringBuilder sb = new StringBuilder();
        // The low-bit text comes first, then the bit 6 text on a new tab-indented line. There is
        // no trailing newline; dumpDetail adds it.
        sb.append(getCPUStatusString());
        if (isCPUSocketPopulated())
            sb.append("\n\t").append(SMBiosResource.getInstance().getString("Processor_Status.b6(1)"));
        else
            sb.append("\n\t").append(SMBiosResource.getInstance().getString("Processor_Status.b6(0)"));
        return sb.toString();
    }

    /**
     * Get Processor Upgrade string.
     */ 
    public String getProcessorUpgrade() {
        return SMBiosResource.getInstance().getString("Processor_Upgrade." + ByteUtil.toHexString(getByte(25)) + "h");
    }

    /**
     * Get L1 Cache Handle value.
     */ 
    public short getL1CacheHandle() {
        // Cache handles at offsets 26 to 31 are signed shorts, so 0xFFFF reads as -1.
        return getWordShort(26, 27);
    }

    /**
     * Get L2 Cache Handle value.
     */ 
    public short getL2CacheHandle() {
        return getWordShort(28, 29);
    }

    /**
     * Get L3 Cache Handle value.
     */ 
    public short getL3CacheHandle() {
        return getWordShort(30, 31);
    }

    /**
     * Get Serial Number string.
     */ 
    public String getSerialNumber() {
        // Offsets 32 to 34 hold string numbers resolved by getUnifiedString.
        return getUnifiedString(32);
    }

    /**
     * Get Asset Tag string.
     */ 
    public String getAssetTag() {
        return getUnifiedString(33);
    }

    /**
     * Get Part Number string.
     */ 
    public String getPartNumber() {
        return getUnifiedString(34);
    }

    /**
     * Get Core Count value.
     */ 
    public byte getCoreCount() {
        // These three counts are signed bytes, so 255 reads as -1 here, and dumpDetail prints them
        // in this raw form. The String variants below treat the bytes as unsigned.
        return getByte(35);
    }

    /**
     * Get Core Enabled value.
     */ 
    public byte getCoreEnabled() {
        return getByte(36);
    }

    /**
     * Get Thread Count value.
     */ 
    public byte getThreadCount() {
        return getByte(37);
    }

    /**
     * Get Core Count2 value.
     */ 
    public short getCoreCount2() {
        // The two-byte counts at offsets 42 to 47 are signed shorts, so values from 0x8000 up come
        // back negative.
        return getWordShort(42, 43);
    }

    /**
     * Get Core Enabled2 value.
     */ 
    public short getCoreEnabled2() {
        return getWordShort(44, 45);
    }

    /**
     * Get Thread Count2 value.
     */ 
    public short getThreadCount2() {
        return getWordShort(46, 47);
    }

    /**
     * Get Core Count string.
     */ 
    public String getCoreCountString() {
        // The supplier is only called when the byte is 255, so offsets 42 to 47 are read only in
        // that case.
        return convertDataToStringWithAlternative(getCoreCount(), () -> {return getCoreCount2();});
    }

    /**
     * Get Core Enabled string.
     */ 
    public String getCoreEnabledString() {
        return convertDataToStringWithAlternative(getCoreEnabled() , () -> {return getCoreEnabled2();});
    }

    /**
     * Get Thread Count string.
     */ 
    public String getThreadCountString() {
        return convertDataToStringWithAlternative(getThreadCount(), () -> {return getThreadCount2();});
    }

    // A byte value of 255 means the count is taken from the 2-byte field instead.
    private String convertDataToStringWithAlternative(byte byteData, Supplier<Short> alternative) { 
        // For example, 0x08 gives "8", while 0xFF becomes 255 and the answer comes from the
        // supplier's word instead.
        int data = Byte.toUnsignedInt(byteData);
        if (data < 255) {
            return String.valueOf(data);
        } else { 
            return Short.toString(alternative.get());
        }
    }

    /**
     * Get Processor Characteristics.
     */ 
    public BitSet getProcessorCharacteristics() {
        // Offset 38 supplies bits 0 to 7 and offset 39 supplies bits 8 to 15. For example, bytes
        // 0x04 and 0x01 set bits 2 and 8.
        byte[] rawdata = getRawData();
        BitSet processorCharacteristicsExtension = new BitSet(16);
        for(int i=38; i<=39; i++) {
            for(byte j=0;j<8;j++) {
                if( (rawdata[i] & (1<<j)) == (1<<j)) {
                    processorCharacteristicsExtension.set((i-38)*8+j);
                }
            }
        }
        return processorCharacteristicsExtension;
    }

    /**
     * Get Processor Characteristics string.
     */ 
    public String getProcessorCharacteristicsString() {
        StringBuilder sb = new StringBuilder();
        if (!getProcessorCharacteristics().isEmpty() ) {
            String strBase = "Processor_Characteristics.b";
            // A standard nextSetBit walk: each pass looks for the next set bit at or after index1
            // and ends when none remains. The BitSet is rebuilt from raw data on every call. Each
            // set bit n adds a tab-indented line for the key "Processor_Characteristics.b"
            // followed by n.
            for(int index1=0, index2=0; (index2=getProcessorCharacteristics().nextSetBit(index1))>=0; index1=index2+1) {
                String strBitIndex = strBase + index2;
                sb.append("\t" + SMBiosResource.getInstance().getString(strBitIndex) + "\n") ;
            }
        }
        return sb.toString();
    }

    /**
     * Get Processor Model string.
     */ 
    public String getProcessorModel() {
        StringBuilder sb = new StringBuilder();
        if( getProcessorManufacturer().toLowerCase(Locale.ENGLISH).indexOf("intel")!=-1 ) {
            // The model is the low nibble of ID byte 2 times 16 plus the high nibble of ID byte 0.
            // For example, byte 0 = 0x71 and byte 2 = 0x01 give 1*16+7 = 23.
            int extModel = getProcessorID()[2] & 0xf;
            int model = (getProcessorID()[0] & 0xf0) >> 4;
            sb.append(extModel*16 + model);
        } else {
            sb.append("Unknown");
        }
        return sb.toString();
    }

    /**
     * Get Processor Stepping.
     */ 
    public String getProcessorStepping() {
        StringBuilder sb = new StringBuilder();
        if( getProcessorManufacturer().toLowerCase(Locale.ENGLISH).indexOf("intel")!=-1 ) {
            // The stepping is the low nibble of ID byte 0; 0x71 gives 1.
            sb.append(getProcessorID()[0] & 0xf);
        } else { 
            sb.append("Unknown");
        }
        return sb.toString();
    }

    /**
     * Get Processor Name.
     * ex.    Intel Xeon 5400 series CPU 3000 MHz
     */ 
    public String getName() {
        StringBuilder sb = new StringBuilder();
        String processorVersion = getProcessorVersion();
        // A null version gives an empty name.
        if( null==processorVersion )
            return sb.toString();
        sb.append(processorVersion);
        sb.append(" ");
        String upperPrcessorVersion = processorVersion.toUpperCase(Locale.ENGLISH);
        // "CPU " is added only when the version lacks "CPU" in any case. The speed is appended
        // unless the version ends with "GHZ". For example, "Intel Xeon 5400 series" at a current
        // speed of 3000 gives "Intel Xeon 5400 series CPU 3000 MHz". A version such as "Xeon CPU @
        // 2.00GHz" is returned with only a trailing space added.
        if (upperPrcessorVersion.indexOf("CPU") == -1 )
            sb.append("CPU ");
        if (! upperPrcessorVersion.endsWith("GHZ") ) {
            sb.append(getCurrentSpeed());
            sb.append(" MHz");
        }
        return sb.toString();
    }

    /**
     * Get Processor Description.
     * ex.   Intel Xeon series CPU Family 6 Model 23 Stepping 1
     */ 
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append(getProcessorFamilyString());
        if( getProcessorManufacturer().toLowerCase(Locale.ENGLISH).indexOf("intel")!=-1 ) {
            sb.append(" Family ");
            // The family number is the low nibble of ID byte 1; 0x06 gives "Family 6", matching
            // the example above with model 23 and stepping 1.
            sb.append(getProcessorID()[1] & 0xf);
            sb.append(" Model ");
            sb.append(getProcessorModel());
            sb.append(" Stepping ");
            sb.append(getProcessorStepping());
        }
        return sb.toString();
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle").append("=").append(getHandle()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Socket_Designation")).append("=").append(getSocketDesignation()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Type")).append("=").append(getProcessorType()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Family")).append("=").append(getProcessorFamilyString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Manufacturer")).append("=").append(getProcessorManufacturer()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_ID")).append("=").append(getProcessorIDString()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Model")).append("=").append(getProcessorModel()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Stepping")).append("=").append(getProcessorStepping()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Version")).append("=").append(getProcessorVersion()).append("\n");
        // The label ends in "=\n" because each line from getVoltage already starts with a tab and
        // ends with a newline.
        sb.append(SMBiosResource.getInstance().getString("Type4_Voltage")).append("=\n");
        sb.append(getVoltage());
        sb.append(SMBiosResource.getInstance().getString("Type4_External_Clock")).append("=").append(getExternalClock()).append("MHz\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Max_Speed")).append("=").append(getMaxSpeed()).append("MHz\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Current_Speed")).append("=").append(getCurrentSpeed()).append("MHz\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Status")).append("=").append(getStatus()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Upgrade")).append("=").append(getProcessorUpgrade()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_L1_Cache_Handle")).append("=").append(getL1CacheHandle()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_L2_Cache_Handle")).append("=").append(getL2CacheHandle()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_L3_Cache_Handle")).append("=").append(getL3CacheHandle()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Serial_Number")).append("=").append(getSerialNumber()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Asset_Tag")).append("=").append(getAssetTag()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Part_Number")).append("=").append(getPartNumber()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Core_Count")).append("=").append(getCoreCount()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Core_Enabled")).append("=").append(getCoreEnabled()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("Type4_Thread_Count")).append("=").append(getThreadCount()).append("\n");
        // Each characteristics line is already tab-indented and newline-terminated. With no bits
        // set, the dump ends right after this label.
        sb.append(SMBiosResource.getInstance().getString("Type4_Processor_Characteristics")).append("=\n");
        sb.append(getProcessorCharacteristicsString());
        return sb.toString();
    }

}
