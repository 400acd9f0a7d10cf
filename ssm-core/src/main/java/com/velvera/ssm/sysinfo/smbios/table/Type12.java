package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.LinkedList;
import java.util.List;

/**
 * Class for SMBIOS structure type 12. The byte at 0x04 gives how many configuration option strings
 * follow in the string list.
 */
public class Type12 extends AbstractSmBiosTable {
    /**
     * Construct an empty SMBIOS Type12
     */
    public Type12() {
        super();
    }

    /**
     * Construct a SMBIOS Type12
     * @param smbiosData
     * @param start
     * @param length
     */
    public Type12(byte[] smbiosData, int start, int length) {
        // A null or empty array is rejected before parsing. Start and length are not checked here.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type12.");
        }
        init(smbiosData, start, length);
    }

    /**
     * Parse data to Type12
     *
     * @param smbiosData
     * @param start
     * @param length
     */
    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type12.Name"));
    }

    /**
     *  configuration option (or options) count of structure strings
     * @return configuration option (or options) count of structure strings
     */
    public byte getCount() {
        // This is a signed byte, so a count above 127 reads as negative and no option strings are
        // returned.
        return getByte(0x04);
    }

    /**
     *
     * @return the list of option Strings
     */
    public String[] getOptionStrings() {
        List<String> result = new LinkedList<>();
        int j = getCount();
        for (int i = 0; i < j; i++) {
            result.add(getStringList().get(i).trim());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Get all type details
     * @return the details of Type 12
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type12_Count") + "=" + getCount() + "\n");
        // Each option goes on its own tab-indented line.
        for (String option : getOptionStrings()) {
            sb.append("\t" + option + "\n");
        }
        return sb.toString();
    }
}
