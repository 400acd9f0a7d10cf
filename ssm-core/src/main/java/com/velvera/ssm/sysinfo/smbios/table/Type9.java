/*
 * Decodes an SMBIOS system slot structure. It covers designation, slot type, bus width, usage and
 * length, the slot ID word, two characteristics bytes, and the segment, bus, device and function
 * that place the slot on the bus. Enumerated bytes become resource keys, flag bytes are scanned
 * bit by bit into one line per set bit, and the bus address fields are read as raw bytes.
 * dumpDetail calls the text getters in a fixed order; getPmeSignal and the raw byte getters serve
 * callers that need values rather than text.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;

/**
 * <b>SMBIOS TYPE 9 (System Slots)</b>
 */
public class Type9 extends AbstractSmBiosTable {
    public Type9() {
    }

    public Type9(byte[] tableRawData, int handleOffset, int dataOffset) {
        // A null or empty buffer fails here with UnhandledException before anything reaches the
        // base class.
        if (null == tableRawData || 0 == tableRawData.length) {
            throw new UnhandledException("Fails to build SMBIOS type9.");
        }

        init(tableRawData, handleOffset, dataOffset);
    }

    @Override
    public void init(byte[] tableRawData, int handleOffset, int dataOffset) {
        super.init(tableRawData, handleOffset, dataOffset);
        setTypeName(SMBiosResource.getInstance().getString("Type9.Name"));
    }

    public short getSlotID() {
        // The slot ID is the word at offsets 9 and 10, returned without interpretation.
        return getWordShort(0x09, 0x0A);
    }

    public String getSlotDesignation() {
        return getUnifiedString(0x04);
    }

    public String getSlotType() {
        return SMBiosResource.getInstance().getString("System_Slots_Slot_Type." +
                ByteUtil.toHexString(getByte(0x05)) + "h");
    }

    public String getSlotDataBusWidth() {
        return SMBiosResource.getInstance().getString("System_Slots_Slot_Data_Bus_Width." +
                ByteUtil.toHexString(getByte(0x06)) + "h");
    }

    public String getCurrentUsage() {
        return SMBiosResource.getInstance().getString("System_Slots_Current_Usage." +
                ByteUtil.toHexString(getByte(0x07)) + "h");
    }

    public String getSlotLength() {
        return SMBiosResource.getInstance().getString("System_Slots_Slot_Length." +
                ByteUtil.toHexString(getByte(0x08)) + "h");
    }

    /**
     * The byte and the short mask both widen to int. Sign extension of b only affects bits above
     * 7, which are never tested. Bits 0-7 are checked.
     */
    public String getSlotCharacteristics1String() {
        byte b = getByte(0x0B);
        StringBuilder stringBuilder = new StringBuilder();
        short shortValue = (short) 0x0001;
        for (byte i = 0; i < 8; i++) {
            // Each set bit i adds a line with the name stored under
            // System_Slots_Slot_Characteristics1.b<i>; for example, 0x0C adds b2 and b3.
            if ((b & shortValue) == shortValue) {
                stringBuilder.append("\n\t" + SMBiosResource.getInstance().getString
                        ("System_Slots_Slot_Characteristics1.b" + i));
            }
            shortValue = (short) (shortValue << (byte) 1);
        }
        return stringBuilder.toString();
    }

    public String getSlotCharacteristics2String() {
        byte b = getByte(0x0C);
        StringBuilder stringBuilder = new StringBuilder();
        short shortValue = (short) 0x0001;
        // Only bits 0-6 of the offset-12 byte are scanned, so bit 7 never produces a line.
        for (byte i = 0; i < 7; i++) {
            if ((b & shortValue) == shortValue) {
                stringBuilder.append("\n\t" + SMBiosResource.getInstance().getString
                        ("System_Slots_Slot_Characteristics2.b" + i));
            }
            shortValue = (short) (shortValue << (byte) 1);
        }
        return stringBuilder.toString();
    }

    public byte getSlotCharacteristics1() {
        return getByte(0x0B);
    }

    public byte getSlotCharacteristics2() {
        return getByte(0x0C);
    }

    public boolean getPmeSignal() {
        // PME signal support is read from bit 0 of characteristics byte 2 alone; the other bits
        // are ignored.
        if ((getSlotCharacteristics2() & 0x01) == 0x01) {
            return true;
        }
        return false;
    }

    public byte getBusNumber() {
        return getByte(0x0F);
    }

    // Device number sits in bits 7-3 of the device/function byte
    public byte getDeviceNumber() {
        // The mask clears any sign-extended bits before the shift, so the result lies in 0-31; for
        // 0x1A the device is 3.
        return (byte) ((getByte(0x10) & 0xF8) >> 3);
    }

    public byte getFunctionNumber() {
        // Bits 2-0 give the function, 0-7, so 0x1A gives function 2.
        return (byte) (getByte(0x10) & 0x07);
    }

    public String getSegmentGroupNumber() {
        // Unlike the other fields, the segment word at offset 13 is read straight from getRawData
        // with ByteUtil.wordToShort. It is shown as hex with an h suffix.
        return Converter.toHexString(ByteUtil.wordToShort(getRawData(), 0x0D)) + "h";
    }

    @Override
    public String dumpDetail() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Handle=" + getHandle() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Slot_Designation") + "=" + getSlotDesignation() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Slot_Type") + "=" + getSlotType() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Slot_Data_Bus_Width") + "=" + getSlotDataBusWidth() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Current_Usage") + "=" + getCurrentUsage() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Slot_Length") + "=" + getSlotLength() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Slot_ID") + "=" + getSlotID() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Slot_Characteristics_1") + "=" + getSlotCharacteristics1String() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Slot_Characteristics_2") + "=" + getSlotCharacteristics2String() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Segment_Group_Number") + "=" + getSegmentGroupNumber() + "\n");
        // The bus byte is masked to 0-255 for display, since a Java byte above 127 would print as
        // negative. Device and function already lie in 0-31 and 0-7.
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Bus_Number") + "=" + (getBusNumber() & 0xFF) + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Device_Number") + "=" + getDeviceNumber() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type9_Function_Number") + "=" + getFunctionNumber() + "\n");
        return stringBuilder.toString();
    }
}
