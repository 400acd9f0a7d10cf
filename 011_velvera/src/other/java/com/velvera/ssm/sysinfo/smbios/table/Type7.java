/*
 * Decodes an SMBIOS cache information structure (type 7) from the table bytes held by
 * AbstractSmBiosTable, reading fixed offsets 0x04 through 0x12. Each getter reads its own field
 * and turns it into text, mostly by building a key for the SMBiosResource bundle from a bit
 * position or the hex form of a byte. dumpDetail calls every text getter in turn and joins
 * label=value lines, so the table must first be loaded through the data constructor or init.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type7 extends AbstractSmBiosTable {

    public Type7() {
    }

    /**
     * A null or empty buffer raises UnhandledException before init runs; offset and tableLength
     * are passed on unchecked.
     */
    public Type7(byte[] smbiosData, int offset, int tableLength) {
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type7.");
        }

        init(smbiosData, offset, tableLength);
    }

    @Override
    public void init(byte[] smbiosData, int offset, int tableLength) {
        // The base init runs first so the raw data is in place before the localized type name is
        // set.
        super.init(smbiosData, offset, tableLength);
        setTypeName(SMBiosResource.getInstance().getString("Type7.Name"));
    }

    public String getSocketDesignation() {
        return getUnifiedString(0x04);
    }

    public String getCacheConfiguration() {
        StringBuilder sb = new StringBuilder();
        // Word at offsets 0x05 and 0x06. Fields after the first go on their own tab-indented line.
        // Example: 0x0181 gives bits 9~8 = 01b, bit 7 set, bits 6~5 = 00b, bit 3 clear, and 1 + 1
        // = 2 for bits 2~0.
        short rawData = getWordShort(0x05, 0x06);

        // bits 9~8
        sb.append(SMBiosResource.getInstance().getString("Cache_Configuration.b9-8") + "=");
        // The mask keeps only bits 9 and 8, so the four cases cover every result and default is
        // never reached.
        switch (rawData & 0x0300) {
            case 0x0000:
                sb.append(SMBiosResource.getInstance().getString("Cache_Configuration.b9-8(00b)"));
                break;
            case 0x0100:
                sb.append(SMBiosResource.getInstance().getString("Cache_Configuration.b9-8(01b)"));
                break;
            case 0x0200:
                sb.append(SMBiosResource.getInstance().getString("Cache_Configuration.b9-8(10b)"));
                break;
            case 0x0300:
                sb.append(SMBiosResource.getInstance().getString("Cache_Configuration.b9-8(11b)"));
                break;
            default:
                break;
        }

        // bit 7
        if ((rawData & 0x0080) == 0x0080) {
            sb.append("\n\t" + SMBiosResource.getInstance().getString("Cache_Configuration.b7(1)"));
        } else {
            sb.append("\n\t" + SMBiosResource.getInstance().getString("Cache_Configuration.b7(0)"));
        }

        // bits 6~5
        sb.append("\n\t"
                + SMBiosResource.getInstance().getString("Cache_Configuration.b6-5") + "=");
        switch (rawData & 0x0060) {
            case 0x0000:
                sb.append(SMBiosResource.getInstance().getString("Cache_Configuration.b6-5(00b)"));
                break;
            case 0x0020:
                sb.append(SMBiosResource.getInstance().getString("Cache_Configuration.b6-5(01b)"));
                break;
            case 0x0040:
                sb.append(SMBiosResource.getInstance().getString("Cache_Configuration.b6-5(10b)"));
                break;
            case 0x0060:
                sb.append(SMBiosResource.getInstance().getString("Cache_Configuration.b6-5(11b)"));
                break;
            default:
                break;
        }

        // bit 3
        if ((rawData & 0x0008) == 0x0008) {
            sb.append("\n\t" + SMBiosResource.getInstance().getString("Cache_Configuration.b3(1)"));
        } else {
            sb.append("\n\t" + SMBiosResource.getInstance().getString("Cache_Configuration.b3(0)"));
        }

        // bits 2~0, shown one-based
        sb.append("\n\t"
                + SMBiosResource.getInstance().getString("Cache_Configuration.b2-0") + ((rawData & 0x0007) + 1));

        return sb.toString();
    }

    public String getMaximumCacheSize() {
        StringBuilder sb = new StringBuilder();
        // Example: 0x8010 gives 16 * 64 = 1024KB, while 0x0200 has bit 15 clear and gives 512KB.
        short rawData = getWordShort(0x07, 0x08);

        // bit 15 set means 64KB granularity
        if ((rawData & 0x8000) == 0x8000) {
            // The short sign-extends when masked, but 0x7FFF drops those bits, so the count stays
            // within 0..32767 before scaling.
            sb.append((int) (rawData & 0x7FFF) * 64 + "KB");
        } else {
            sb.append((int) (rawData & 0x7FFF) + "KB");
        }

        return sb.toString();
    }

    public short getInstalledSize() {
        // Raw word from offsets 0x09 and 0x0A, not decoded; getInstalledSizeString applies the bit
        // 15 unit rule to it.
        short rawData = getWordShort(0x09, 0x0A);

        return rawData;
    }

    public String getInstalledSizeString() {
        StringBuilder sb = new StringBuilder();
        short rawData = getInstalledSize();

        if ((rawData & 0x8000) == 0x8000) {
            sb.append((int) (rawData & 0x7FFF) * 64 + "KB");
        } else {
            sb.append((int) (rawData & 0x7FFF) + "KB");
        }

        return sb.toString();
    }

    /**
     * Supported SRAM types, one per line
     */
    public String getSupportedSRAMType() {
        StringBuilder sb = new StringBuilder();
        // Only bits 0 through 6 are tested. Each set bit adds its label on a new tab-indented
        // line, so the result starts with a newline and is empty when no bit is set.
        short rawData = getWordShort(0x0B, 0x0C);
        short flag = 0x0001;

        for (byte i = 0; i < 0x07; i++) {
            if ((rawData & flag) == flag) {
                sb.append("\n\t"
                        + SMBiosResource.getInstance().getString("Cache_Information_SRAM_Type.b" + i));
            }
            flag <<= 1;
        }

        return sb.toString();
    }

    /**
     * Current SRAM type
     */
    public String getCurrentSRAMType() {
        StringBuilder sb = new StringBuilder();
        // Tests the same bits 0 through 6 of the word at 0x0D, but labels are appended with no
        // separator, so several set bits run together.
        short rawData = getWordShort(0x0D, 0x0E);
        short flag = 0x0001;

        for (byte i = 0; i < 0x07; i++) {
            if ((rawData & flag) == flag) {
                sb.append(SMBiosResource.getInstance().getString("Cache_Information_SRAM_Type.b" + i));
            }
            flag <<= 1;
        }

        return sb.toString();
    }

    public String getCacheSpeed() {
        // A zero byte at 0x0F is reported as Unknown. Any other value is printed in nanoseconds as
        // getByte returns it.
        if (0 == getByte(0x0f)) {
            return "Unknown";
        }
        return getByte(0x0f) + "ns";
    }

    public String getErrorCorrectionType() {
        // The key is the hex form of the byte at 0x10 followed by h. The next two getters do the
        // same with bytes 0x11 and 0x12.
        return SMBiosResource.getInstance().getString(
                "Cache_Information_Error_Correction_Type." + ByteUtil.toHexString((getByte(0x10))) + "h");
    }

    public String getSystemCacheType() {
        return SMBiosResource.getInstance().getString(
                "Cache_Information_System_Cache_Type." + ByteUtil.toHexString((getByte(0x11))) + "h");
    }

    public String getAssociativity() {
        return SMBiosResource.getInstance().getString(
                "Cache_Information_Associativity." + ByteUtil.toHexString((getByte(0x12))) + "h");
    }

    /**
     * Dump Detail Information
     *
     * @return Detail Information
     */
    @Override
    public String dumpDetail() {
        StringBuilder str = new StringBuilder();

        // Configuration and current SRAM type start without a newline, so their values are moved
        // to an indented line here. Supported SRAM type already starts each entry with one.
        str.append("Handle=" + getHandle() + "\n");
        // get Socket Designation
        str.append(SMBiosResource.getInstance().getString("Type7_Socket_Designation") + "=" + getSocketDesignation() + "\n");
        // get Cache Configuration
        str.append(SMBiosResource.getInstance().getString("Type7_Cache_Configuration") + "=\n\t" + getCacheConfiguration() + "\n");
        // get Maximum Cache Size
        str.append(SMBiosResource.getInstance().getString("Type7_Maximum_Cache_Size") + "=" + getMaximumCacheSize() + "\n");
        // get Installed Size
        str.append(SMBiosResource.getInstance().getString("Type7_Installed_Size") + "=" + getInstalledSizeString() + "\n");
        // get Supported SRAM Type
        str.append(SMBiosResource.getInstance().getString("Type7_Supported_SRAM_Type") + "=" + getSupportedSRAMType() + "\n");
        // get Current SRAM Type
        str.append(SMBiosResource.getInstance().getString("Type7_Current_SRAM_Type") + "=\n\t" + getCurrentSRAMType() + "\n");
        // get Cache Speed
        str.append(SMBiosResource.getInstance().getString("Type7_Cache_Speed") + "=" + getCacheSpeed() + "\n");
        // get Error Correction Type
        str.append(SMBiosResource.getInstance().getString("Type7_Error_Correction_Type") + "=" + getErrorCorrectionType() + "\n");
        // get System Cache Type
        str.append(SMBiosResource.getInstance().getString("Type7_System_Cache_Type") + "=" + getSystemCacheType() + "\n");
        // get Associativity
        str.append(SMBiosResource.getInstance().getString("Type7_Associativity") + "=" + getAssociativity() + "\n");

        return str.toString();
    }
}
