package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.BitSet;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Memory device structure (SMBIOS type 17). Offsets passed to the getters are byte positions in
 * the structure's raw data, with the type byte at 0 and the structure length at 1.
 */
public class Type17 extends AbstractSmBiosTable {

    private final static String MB = "MB";
    private final static String KB = "KB";

    public Type17() {
    }

    /**
     * Null or zero-length data is rejected here. The no-argument constructor leaves the object
     * unset until init is called.
     */
    public Type17(byte[] smbiosData, int start, int length) {
        if (null != smbiosData && 0 != smbiosData.length) {
            this.init(smbiosData, start, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type17.");
        }
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type17.Name"));
    }

    /**
     * Returns physical memory array handle.
     *
     * @return the physical memory array handle
     */
    public short getPhysicalMemoryArrayHandle() {
        return this.getWordShort(4, 5);
    }

    /**
     * Returns memory error information handle.
     *
     * @return the memory error information handle
     */
    public String getMemoryErrorInformationHandle() {
        // The word is read through wordToInt so that the int cases 0xFFFE and 0xFFFF can match. A
        // short from getWordShort would be negative for both and would fall through to the
        // default.
        byte[] word = new byte[] { this.getByte(6), this.getByte(7) };
        final int memoryErrorInformationHandle = ByteUtil.wordToInt(word, 0);
        StringBuilder sb = new StringBuilder();
        switch (memoryErrorInformationHandle) {
        case 0xFFFE:
            sb.append("None");
            break;
        case 0xFFFF:
            sb.append("No Error");
            break;
        default:
            sb.append(Converter.toHexString(this.getWordShort(6, 7)));
        }
        return sb.toString();
    }

    /**
     * Returns Total Width (in bits).
     *
     * @return the Total Width
     */
    public String getTotalWidth() {
        final short totalWidth = this.getWordShort(8, 9);
        StringBuilder sb = new StringBuilder();
        // A raw 0xFFFF reads as -1 in a short. Both it and 0 yield an empty string; for example,
        // 0x0048 yields "72".
        if (totalWidth != -1 && totalWidth != 0) {
            sb.append(totalWidth);
        } else {
            sb.append("");
        }
        return sb.toString();
    }

    /**
     * Returns Data Width (in bits).
     *
     * @return the Data Width
     */
    public String getDataWidth() {
        final short dataWidth = this.getWordShort(10, 11);
        StringBuilder sb = new StringBuilder();
        // Same rule as total width: 0 and 0xFFFF give an empty string.
        if (dataWidth != -1 && dataWidth != 0) {
            sb.append(dataWidth);
        } else {
            sb.append("");
        }
        return sb.toString();
    }

    /**
     * Called only when the size word is 0x7FFF. The 32-bit value at bytes 28 to 31 is passed low
     * byte first and is always reported in MB.
     */
    private String getExtendedSize() {
        final byte[] raws = this.getRawData();
        int extendSize = Converter.getDWordValue(raws[28], raws[29], raws[30], raws[31]);
        return extendSize + MB;

    }

    /**
     * Returns size.
     *
     * @return the size
     */
    public String getSize() {
        // Bytes 12-13 hold the size. 0x7FFF defers to the extended size; otherwise bit 15 picks KB
        // or MB.
        final short size = this.getWordShort(12, 13);
        boolean useExtendedSize = (size == (short) 0x7FFF);
        if (useExtendedSize) {
            return getExtendedSize();
        }

        StringBuilder sb = new StringBuilder();

        // The short is sign-extended before masking, and bit 15 survives that. For example, 0x8200
        // masks to 0x0200 and prints "512KB", while 0x0400 prints "1024MB".
        if (size == (short) 0xFFFF) {
            sb.append("Unknown");
        } else if ((size & 0x8000) == 0x8000) {
            sb.append((size & 0x7FFF) + KB);
        } else {
            sb.append(size + MB);
        }
        return sb.toString();
    }

    /**
     * Returns form factor.
     *
     * @return the form factor
     */
    public String getFormFactor() {
        // The resource key is the hex text of byte 14 followed by "h".
        return SMBiosResource.getInstance().getString("Memory_Device_Form_Factor." + ByteUtil.toHexString(this.getByte(14)) + "h");
    }

    /**
     * Returns device set.
     *
     * @return the device set
     */
    public String getDeviceSet() {
        final byte deviceSet = this.getByte(15);
        StringBuilder sb = new StringBuilder();
        // 0xFF is -1 as a signed byte and is shown as Unknown.
        if (deviceSet == -1) {
            sb.append("Unknown");
        } else {
            sb.append(deviceSet);
        }
        return sb.toString();
    }

    /**
     * Returns Device Locator.
     *
     * @return the Device Locator
     */
    public String getDeviceLocator() {
        return this.getUnifiedString(16);
    }

    /**
     * Returns Bank Locator.
     *
     * @return the Bank Locator
     */
    public String getBankLocator() {
        return this.getUnifiedString(17);
    }

    /**
     * Returns memory type (string version).
     *
     * @return the memory type
     */
    public String getMemoryTypeString() {
        // Same key scheme as the form factor, built from byte 18.
        return SMBiosResource.getInstance().getString("Memory_Device_Type." + ByteUtil.toHexString(this.getByte(18)) + "h");
    }

    /**
     * Returns memory type (numerical version).
     *
     * @return the memory type
     */
    public byte getMemoryType() {
        return this.getByte(18);
    }

    /**
     * Returns type detail (in bits).
     *
     * @return the type detail
     */
    public BitSet getTypeDetail() {
        final byte[] rawdata = this.getRawData();
        // Bytes 19 and 20 form one 16-bit field. Bits of byte 19 map to indexes 0-7 and bits of
        // byte 20 to indexes 8-15; for example, byte 20 = 0x01 sets index 8.
        BitSet typeDetails = new BitSet(16);
        for (int i = 19; i <= 20; i++) {
            for (byte j = 0; j < 8; j++) {
                // Testing one bit at a time also works for bit 7 of a negative byte, since -128 &
                // 0x80 is still 0x80.
                if ((rawdata[i] & (1 << j)) == (1 << j)) {
                    typeDetails.set((i - 19) * 8 + j);
                }
            }
        }
        return typeDetails;
    }

    /**
     * Returns Type Detail (in string version).
     *
     * @return the Type Detail
     */
    public String getTypeDetailString() {
        StringBuilder sb = new StringBuilder();

        if (!this.getTypeDetail().isEmpty()) {

            String strBase = "Memory_Device_Type_Detail.b";

            // Each set bit j is looked up as "Memory_Device_Type_Detail.b" + j, giving one
            // tab-indented line per bit. The loop ends when nextSetBit returns -1, and an empty
            // set gives an empty string.
            for (int i = 0, j; (j = this.getTypeDetail().nextSetBit(i)) >= 0; i = j + 1) {

                String strBitIndex = strBase + j;

                sb.append("\t").append(SMBiosResource.getInstance().getString(strBitIndex)).append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Returns speed.
     *
     * @return the speed
     */
    public String getSpeed() {
        // Bytes 21-22; 0 shows as Unknown.
        return handleSpeedString(this.getWordShort(21, 22));
    }

    /**
     * Returns configured speed
     *
     * @return the optional configured speed string.
     */
    public Optional<String> getConfiguredSpeed() {
        // byte 1 holds the structure length; the field exists only in longer structures
        return Stream.of(this.getByte(1))
                .filter(len -> (len > 28))
                .map(len -> handleSpeedString(this.getWordShort(32, 33)))
                .findAny();
    }

    /**
     * Shared by speed and configured speed. 0 becomes Unknown; any other value prints as the
     * signed short.
     */
    private String handleSpeedString(short speed) {
        StringBuilder sb = new StringBuilder();
        if (speed == 0) {
            sb.append("Unknown");
        } else {
            sb.append(speed);
        }
        return sb.toString();
    }

    /**
     * Returns Manufacturer.
     *
     * @return the Manufacturer
     */
    public String getManufacturer() {
        return this.getUnifiedString(23);
    }

    /**
     * Returns Serial Number.
     *
     * @return the Serial Number
     */
    public String getSerialNumber() {
        return this.getUnifiedString(24);
    }

    /**
     * Returns Asset Tag.
     *
     * @return the Asset Tag
     */
    public String getAssetTag() {
        return this.getUnifiedString(25);
    }

    /**
     * Returns Part Number.
     *
     * @return the Part Number
     */
    public String getPartNumber() {
        return this.getUnifiedString(26);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        sb.append("Handle=" + this.getHandle() + "\n");

        sb.append(SMBiosResource.getInstance().getString("Type17_Physical_Memory_Array_Handle") + "=" + this.getPhysicalMemoryArrayHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Memory_Error_Information_Handle") + "=" + this.getMemoryErrorInformationHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Total_Width") + "=" + this.getTotalWidth() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Data_Width") + "=" + this.getDataWidth() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Size") + "=" + this.getSize() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Form_Factor") + "=" + this.getFormFactor() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Device_Set") + "=" + this.getDeviceSet() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Device_Locator") + "=" + this.getDeviceLocator() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Bank_Locator") + "=" + this.getBankLocator() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Memory_Type") + "=" + this.getMemoryType() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Type_Detail") + "=\n");
        sb.append(this.getTypeDetailString());
        sb.append(SMBiosResource.getInstance().getString("Type17_Speed") + "=" + this.getSpeed() + "\n");
        // An absent configured speed is printed as the text null.
        sb.append(SMBiosResource.getInstance().getString("Type17_Configured_Memory_Speed") + "=" + (this.getConfiguredSpeed().isPresent() ? this.getConfiguredSpeed().get() : null) + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Manufacturer") + "=" + this.getManufacturer() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Serial_Number") + "=" + this.getSerialNumber() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Asset_Tag") + "=" + this.getAssetTag() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type17_Part_Number") + "=" + this.getPartNumber() + "\n");

        return sb.toString();
    }
}
