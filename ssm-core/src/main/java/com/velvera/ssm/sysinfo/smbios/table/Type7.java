/*
 * Decodes an SMBIOS cache information structure into readable text. Each getter reads a fixed
 * offset through the base class helpers getByte, getWordShort and getUnifiedString, then either
 * formats the number itself or builds a lookup key for the shared SMBiosResource bundle.
 * dumpDetail calls each text getter in a fixed order and joins the results into one labelled
 * report. The data constructor checks the buffer and then runs init, which hands the buffer and
 * offsets to the base class before setting the localized type name.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.common.ByteUtil;

/**
 * <b>SMBIOS TYPE 7 (Cache Information)</b>
 */
public class Type7 extends AbstractSmBiosTable {
    public Type7() {
    }

    public Type7(byte[] tableRawData, int handleOffset, int dataOffset) {
        // A null or zero-length buffer is rejected with UnhandledException before init runs, so
        // this path never passes one to the base class.
        if (null == tableRawData || 0 == tableRawData.length) {
            throw new UnhandledException("Fails to build SMBIOS type7.");
        }

        init(tableRawData, handleOffset, dataOffset);
    }

    @Override
    public void init(byte[] tableRawData, int handleOffset, int dataOffset) {
        // The base class receives the buffer first; only then is the type name set from the
        // resource key Type7.Name.
        super.init(tableRawData, handleOffset, dataOffset);
        setTypeName(SMBiosResource.getInstance().getString("Type7.Name"));
    }

    public String getSocketDesignation() {
        return getUnifiedString(4);
    }

    public String getCacheConfiguration() {
        StringBuilder stringBuilder = new StringBuilder();
        // The configuration word comes from offsets 5 and 6, and each section below masks out its
        // own bit range. For example, 0x0181 yields location 01b, enabled, mode 00b, not socketed
        // and level 2.
        short s = getWordShort(0x05, 0x06);

        // B9-8: Location
        stringBuilder.append(SMBiosResource.getInstance().getString("Cache_Configuration.b9-8") + "=");
        // The mask leaves only bits 9-8, so one of the four cases always matches and default is
        // never reached, even when s is negative and sign-extended.
        switch (s & (short) 0x0300) {
            case (short) 0x0000:
                stringBuilder.append(SMBiosResource.getInstance().getString("Cache_Configuration.b9-8(00b)"));
                break;
            case (short) 0x0100:
                stringBuilder.append(SMBiosResource.getInstance().getString("Cache_Configuration.b9-8(01b)"));
                break;
            case (short) 0x0200:
                stringBuilder.append(SMBiosResource.getInstance().getString("Cache_Configuration.b9-8(10b)"));
                break;
            case (short) 0x0300:
                stringBuilder.append(SMBiosResource.getInstance().getString("Cache_Configuration.b9-8(11b)"));
                break;
            default:
                break;
        }

        // B7: Enabled/Disabled
        if ((s & (short) 0x0080) == (short) 0x0080) {
            stringBuilder.append("\n\t" + SMBiosResource.getInstance().getString
                    ("Cache_Configuration.b7(1)"));
        } else {
            stringBuilder.append("\n\t" + SMBiosResource.getInstance().getString
                    ("Cache_Configuration.b7(0)"));
        }

        // B6-5: Operational Mode
        stringBuilder.append("\n\t" + SMBiosResource.getInstance().getString("Cache_Configuration.b6-5") + "=");
        switch (s & (short) 0x0060) {
            case (short) 0x0000:
                stringBuilder.append(SMBiosResource.getInstance().getString("Cache_Configuration.b6-5(00b)"));
                break;
            case (short) 0x0020:
                stringBuilder.append(SMBiosResource.getInstance().getString("Cache_Configuration.b6-5(01b)"));
                break;
            case (short) 0x0040:
                stringBuilder.append(SMBiosResource.getInstance().getString("Cache_Configuration.b6-5(10b)"));
                break;
            case (short) 0x0060:
                stringBuilder.append(SMBiosResource.getInstance().getString("Cache_Configuration.b6-5(11b)"));
                break;
            default:
                break;
        }

        // B3: Cache Socketed
        if ((s & (short) 0x0008) == (short) 0x0008) {
            stringBuilder.append("\n\t" + SMBiosResource.getInstance().getString
                    ("Cache_Configuration.b3(1)"));
        } else {
            stringBuilder.append("\n\t" + SMBiosResource.getInstance().getString
                    ("Cache_Configuration.b3(0)"));
        }

        // B2-0: Cache Level
        stringBuilder.append("\n\t" + SMBiosResource.getInstance().getString
                ("Cache_Configuration.b2-0") + ((s & (short) 0x0007) + 1));

        // The level line adds one to bits 2-0, so 000b reads as level 1. The text begins with the
        // location label and no leading break, which is why dumpDetail inserts one.
        return stringBuilder.toString();
    }

    public String getMaximumCacheSize() {
        StringBuilder stringBuilder = new StringBuilder();
        // Bit 15 chooses the unit. When it is set, the low 15 bits count 64 KB blocks; otherwise
        // they count 1 KB blocks. So 0x8010 gives 16 * 64 = 1024KB, and 0x0200 gives 512KB.
        short s = getWordShort(0x07, 0x08);
        int intValue = 0;
        // Both operands widen to int with sign extension, so this test is true exactly when bit 15
        // of s is set.
        if ((s & (short) 0x8000) == (short) 0x8000) {
            intValue = (s & (short) 0x7FFF) * 64;
            stringBuilder.append(intValue + "KB");
        } else {
            stringBuilder.append((s & (short) 0x7FFF) + "KB");
        }
        return stringBuilder.toString();
    }

    public short getInstalledSize() {
        // Raw word from offsets 9 and 10, with the granularity flag still in bit 15;
        // getInstalledSizeString decodes it.
        return getWordShort(0x09, 0x0A);
    }

    public String getInstalledSizeString() {
        StringBuilder stringBuilder = new StringBuilder();
        short s = getInstalledSize();
        int intValue = 0;

        if ((s & (short) 0x8000) == (short) 0x8000) {
            intValue = (s & (short) 0x7FFF) * 64;
            stringBuilder.append(intValue + "KB");
        } else {
            stringBuilder.append((s & (short) 0x7FFF) + "KB");
        }
        return stringBuilder.toString();
    }

    public String getSupportedSRAMType() {
        StringBuilder stringBuilder = new StringBuilder();
        // Bits 0-6 of the word at offsets 11 and 12 are tested from the lowest up, and bits 7-15
        // are never examined. Each set bit i adds a line holding the name under
        // Cache_Information_SRAM_Type.b<i>, so 0x0012 yields b1 and b4.
        short s = getWordShort(0x0B, 0x0C);
        short shortValue = (short) 0x0001;
        for (byte i = 0; i < 7; i++) {
            if ((s & shortValue) == shortValue) {
                stringBuilder.append("\n\t" + SMBiosResource.getInstance().getString
                        ("Cache_Information_SRAM_Type.b" + i));
            }
            shortValue = (short) (shortValue << (byte) 1);
        }
        return stringBuilder.toString();
    }

    public String getCurrentSRAMType() {
        StringBuilder stringBuilder = new StringBuilder();
        // Same scan over offsets 13 and 14, but names are appended with no separator, so
        // dumpDetail supplies the leading newline and tab.
        short s = getWordShort(0x0D, 0x0E);
        short shortValue = (short) 0x0001;
        for (byte i = 0; i < 7; i++) {
            if ((s & shortValue) == shortValue) {
                stringBuilder.append(SMBiosResource.getInstance().getString
                        ("Cache_Information_SRAM_Type.b" + i));
            }
            shortValue = (short) (shortValue << (byte) 1);
        }
        return stringBuilder.toString();
    }

    public String getCacheSpeed() {
        // A zero speed byte at offset 15 is reported as Unknown; any other value is printed with
        // an ns suffix.
        if (0 == getByte(0x0F)) {
            return "Unknown";
        }
        return getByte(0x0F) + "ns";
    }

    public String getErrorCorrectionType() {
        // The key is the prefix, then the offset-16 byte as produced by ByteUtil.toHexString, then
        // a trailing h. Offsets 17 and 18 below use the same key pattern.
        return SMBiosResource.getInstance().getString("Cache_Information_Error_Correction_Type." +
                ByteUtil.toHexString(getByte(0x10)) + "h");
    }

    public String getSystemCacheType() {
        return SMBiosResource.getInstance().getString("Cache_Information_System_Cache_Type." +
                ByteUtil.toHexString(getByte(0x11)) + "h");
    }

    public String getAssociativity() {
        return SMBiosResource.getInstance().getString("Cache_Information_Associativity." +
                ByteUtil.toHexString(getByte(0x12)) + "h");
    }

    @Override
    public String dumpDetail() {
        StringBuilder stringBuilder = new StringBuilder();

        // Fields follow structure order. Cache configuration and current SRAM type get a newline
        // and tab after the = because their text does not start with one, while each supported
        // SRAM type line brings its own.
        stringBuilder.append("Handle=" + getHandle() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type7_Socket_Designation")
                + "=" + getSocketDesignation() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type7_Cache_Configuration")
                + "=" + "\n\t" + getCacheConfiguration() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type7_Maximum_Cache_Size")
                + "=" + getMaximumCacheSize() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type7_Installed_Size")
                + "=" + getInstalledSizeString() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type7_Supported_SRAM_Type")
                + "=" + getSupportedSRAMType() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type7_Current_SRAM_Type")
                + "=" + "\n\t" + getCurrentSRAMType() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type7_Cache_Speed")
                + "=" + getCacheSpeed() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type7_Error_Correction_Type")
                + "=" + getErrorCorrectionType() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type7_System_Cache_Type")
                + "=" + getSystemCacheType() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type7_Associativity")
                + "=" + getAssociativity() + "\n");
        return stringBuilder.toString();
    }
}
