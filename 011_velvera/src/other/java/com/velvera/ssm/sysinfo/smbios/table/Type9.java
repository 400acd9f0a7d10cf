/*
 * Decodes an SMBIOS system slot structure (type 9) from the table bytes. The enumerated bytes 0x05
 * to 0x08 become bundle keys. Each characteristics byte becomes a list of labels for its set bits.
 * The PCI location fields come out as numbers: the segment group word at 0x0D, the bus byte at
 * 0x0F, and device and function packed into byte 0x10. dumpDetail joins them all as label=value
 * lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type9 extends AbstractSmBiosTable {

    public Type9() {
    }

    /**
     * Null or empty data raises UnhandledException before init loads the bytes.
     */
    public Type9(byte[] smbiosData, int offset, int tableLength) {
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type9.");
        }

        init(smbiosData, offset, tableLength);
    }

    @Override
    public void init(byte[] smbiosData, int offset, int tableLength) {
        super.init(smbiosData, offset, tableLength);
        setTypeName(SMBiosResource.getInstance().getString("Type9.Name"));
    }

    public int getSlotID() {
        // Slot ID word at 0x09 and 0x0A is read as an unsigned int.
        return getWordIntWithUnsignedValue(0x09, 0x0A);
    }

    public String getSlotDesignation() {
        return getUnifiedString(0x04);
    }

    public String getSlotType() {
        return SMBiosResource.getInstance().getString("System_Slots_Slot_Type." + ByteUtil.toHexString(getByte(0x5)) + "h");
    }

    public String getSlotDataBusWidth() {
        return SMBiosResource.getInstance().getString("System_Slots_Slot_Data_Bus_Width." + ByteUtil.toHexString(getByte(0x6)) + "h");
    }

    public String getCurrentUsage() {
        return SMBiosResource.getInstance().getString("System_Slots_Current_Usage." + ByteUtil.toHexString(getByte(0x7)) + "h");
    }

    public String getSlotLength() {
        return SMBiosResource.getInstance().getString("System_Slots_Slot_Length." + ByteUtil.toHexString(getByte(0x8)) + "h");
    }

    public String getSlotCharacteristics1String() {
        // Only bits 0 through 6 are tested. Each set bit adds its label on a new tab-indented
        // line, leaving an empty string when none is set. getSlotCharacteristics2String does the
        // same for byte 0x0C.
        byte rawData = getByte(0x0B);
        StringBuilder status = new StringBuilder();
        short flag = 0x0001;

        for (byte i = 0; i < 7; i++) {
            if ((rawData & flag) == flag) {
                status.append("\n\t"
                        + SMBiosResource.getInstance().getString("System_Slots_Slot_Characteristics1.b" + i));
            }
            flag <<= 1;
        }

        return status.toString();

    }

    public String getSlotCharacteristics2String() {
        byte rawData = getByte(0x0C);
        StringBuilder status = new StringBuilder();
        short flag = 0x0001;

        for (byte i = 0; i < 7; i++) {
            if ((rawData & flag) == flag) {
                status.append("\n\t"
                        + SMBiosResource.getInstance().getString("System_Slots_Slot_Characteristics2.b" + i));
            }
            flag <<= 1;
        }

        return status.toString();
    }

    public byte getSlotCharacteristics1() {
        return getByte(0x0B);
    }

    public byte getSlotCharacteristics2() {
        return getByte(0x0C);
    }

    public boolean getPmeSignal() {
        // True when bit 0 of the second characteristics byte is set.
        return (getSlotCharacteristics2() & 0x1) == 0x1;
    }

    public byte getBusNumber() {
        return getByte(0x0F);
    }

    // Device number is held in bits 7~3
    public byte getDeviceNumber() {
        byte rawData = getByte(0x10);
        // The byte sign-extends to int, but masking with 0xF8 keeps only bits 7~3, giving 0..31.
        // Example: 0x4A masks to 0x48, and shifting right by 3 gives device 9.
        return (byte) ((rawData & 0xF8) >> 3);
    }

    // Function number is held in bits 2~0
    public byte getFunctionNumber() {
        byte rawData = getByte(0x10);
        // For the same byte 0x4A the low three bits give function 2.
        return (byte) (rawData & 0x7);
    }

    public String getSegmentGroupNumber() {
        // Word at 0x0D is read from the raw data through ByteUtil.wordToShort and shown in hex
        // with an h suffix.
        return Converter.toHexString(ByteUtil.wordToShort(getRawData(), 0x0D)) + "h";
    }

    @Override
    public String dumpDetail() {
        StringBuilder str = new StringBuilder();

        // The bus number is masked with 0xFF when printed, so a byte 0x80 appears as 128, not
        // -128. Device and function values are already non-negative.
        str.append("Handle=" + getHandle() + "\n");
        // get Slot Designation
        str.append(SMBiosResource.getInstance().getString("Type9_Slot_Designation") + "=" + getSlotDesignation() + "\n");
        // get Slot Type
        str.append(SMBiosResource.getInstance().getString("Type9_Slot_Type") + "=" + getSlotType() + "\n");
        // get Slot Data Bus Width
        str.append(SMBiosResource.getInstance().getString("Type9_Slot_Data_Bus_Width") + "=" + getSlotDataBusWidth() + "\n");
        // get Current Usage
        str.append(SMBiosResource.getInstance().getString("Type9_Current_Usage") + "=" + getCurrentUsage() + "\n");
        // get Slot Length
        str.append(SMBiosResource.getInstance().getString("Type9_Slot_Length") + "=" + getSlotLength() + "\n");
        // get Slot ID
        str.append(SMBiosResource.getInstance().getString("Type9_Slot_ID") + "=" + getSlotID() + "\n");
        // get Slot Characteristics 1
        str.append(SMBiosResource.getInstance().getString("Type9_Slot_Characteristics_1") + "=" + getSlotCharacteristics1String() + "\n");
        // get Slot Characteristics 2
        str.append(SMBiosResource.getInstance().getString("Type9_Slot_Characteristics_2") + "=" + getSlotCharacteristics2String() + "\n");
        // get Segment Group Number
        str.append(SMBiosResource.getInstance().getString("Type9_Segment_Group_Number") + "=" + getSegmentGroupNumber() + "\n");
        // get Bus Number
        str.append(SMBiosResource.getInstance().getString("Type9_Bus_Number") + "=" + (getBusNumber() & 0xFF) + "\n");
        // get Device Number
        str.append(SMBiosResource.getInstance().getString("Type9_Device_Number") + "=" + getDeviceNumber() + "\n");
        // get Function Number
        str.append(SMBiosResource.getInstance().getString("Type9_Function_Number") + "=" + getFunctionNumber() + "\n");

        return str.toString();
    }
}
