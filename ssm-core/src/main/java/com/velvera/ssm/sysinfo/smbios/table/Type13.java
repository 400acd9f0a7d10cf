package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

/**
 * Class for SMBIOS structure type 13. Its fields are a language count, flags, a reserved block and
 * the index of the current language string.
 */
public class Type13 extends AbstractSmBiosTable {
    /**
     * Construct an empty SMBIOS Type13
     */
    public Type13() {
        super();
    }

    /**
     * Construct a SMBIOS Type13
     * @param smbiosData
     * @param start
     * @param length
     */
    public Type13(byte[] smbiosData, int start, int length) {
        // A null or empty array is rejected before parsing. Start and length are not checked here.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type13.");
        }
        init(smbiosData, start, length);
    }

    /**
     * Parse data to Type13
     *
     * @param smbiosData
     * @param start
     * @param length
     */
    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type13.Name"));
    }

    /**
     *
     * @return number of installable languages
     */
    public byte getInstallableLanguages() {
        return getByte(0x04);
    }

    /**
     *
     * @return Flags
     */
    public byte getFlags() {
        return getByte(0x05);
    }

    /**
     *
     * @return reserved for future use bytes
     */
    public byte[] getReserved() {
        // A new 15-byte array is built on each call, and the structure bytes are not read.
        int size = 15;
        return new byte[size];
    }

    /**
     *
     * @return the current language
     */
    public String getCurrentLanguage() {
        // Offset 0x15 follows the flags at 0x05 and the 15 reserved bytes from 0x06 to 0x14, since
        // 0x06 + 15 = 0x15.
        return getUnifiedString(0x15);
    }

    /**
     * Get all type details
     * @return the details of Type 13
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        // Flags and reserved bytes are left out of the dump.
        sb.append(SMBiosResource.getInstance().getString("Type13_Installable_Languages") + "=" + getInstallableLanguages() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type13_Current_Language") + "=" + getCurrentLanguage() + "\n");
        return sb.toString();
    }
}
