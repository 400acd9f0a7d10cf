package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

/**
 * Class for SMBIOS structure type 126. Only the handle is reported; no fields past the header are
 * decoded.
 */
public class Type126 extends AbstractSmBiosTable {
    /**
     * Construct an empty SMBIOS Type126
     */
    public Type126() {
        super();
    }

    /**
     * Construct a SMBIOS Type126
     * @param smbiosData
     * @param start
     * @param length
     */
    public Type126(byte[] smbiosData, int start, int length) {
        // A null or empty array is rejected before parsing. Start and length are not checked here.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type126.");
        }
        init(smbiosData, start, length);
    }

    /**
     * Parse data to Type126
     *
     * @param smbiosData
     * @param start
     * @param length
     */
    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type126.Name"));
    }

    /**
     * Get all type details
     * @return the details of Type 126
     */
    @Override
    public String dumpDetail() {
        // The dump holds just the handle line.
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        return sb.toString();
    }
}
