package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.LinkedList;
import java.util.List;

/**
 * Class for SMBIOS structure type 11. Its OEM strings sit in the structure's string list, and the
 * byte at 0x04 tells how many there are.
 */
public class Type11 extends AbstractSmBiosTable {
    /**
     * Construct an empty SMBIOS Type11
     */
    public Type11() {
        super();
    }

    /**
     * Construct a SMBIOS Type11
     * @param smbiosData
     * @param start
     * @param length
     */
    public Type11(byte[] smbiosData, int start, int length) {
        // A null or empty array is rejected before parsing. Start and length are not checked here.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type11.");
        }
        init(smbiosData, start, length);
    }

    /**
     * Parse data to Type11
     *
     * @param smbiosData
     * @param start
     * @param length
     */
    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type11.Name"));
    }

    /**
     *  OEM-defined structure count
     * @return OEM-defined structure count
     */
    public byte getCount() {
        // This is a signed byte, so a count above 127 reads as negative.
        return getByte(0x04);
    }

    /**
     *
     * @return the list of OEM Strings
     */
    public String[] getOEMStrings() {
        List<String> result = new LinkedList<>();
        int j = getCount();
        for (int i = 0; i < j; i++) {
            result.add(getStringList().get(i).trim());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Get all type details
     * @return the details of Type 11
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type11_Count") + "=" + getCount() + "\n");
        // Each OEM string goes on its own tab-indented line under the count line.
        for (String oemString : getOEMStrings()) {
            sb.append("\t" + oemString + "\n");
        }
        return sb.toString();
    }
}
