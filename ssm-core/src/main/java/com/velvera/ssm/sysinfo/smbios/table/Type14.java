package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

/**
 * Class for SMBIOS structure type 14. The group name string index sits at 0x04.
 */
public class Type14 extends AbstractSmBiosTable {
    /**
     * Construct an empty SMBIOS Type14
     */
    public Type14() {
        super();
    }

    /**
     * Construct a SMBIOS Type14
     * @param smbiosData
     * @param start
     * @param length
     */
    public Type14(byte[] smbiosData, int start, int length) {
        // A null or empty array is rejected before parsing. Start and length are not checked here.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type14.");
        }
        init(smbiosData, start, length);
    }

    /**
     * Parse data to Type14
     *
     * @param smbiosData
     * @param start
     * @param length
     */
    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type14.Name"));
    }

    /**
     *
     * @return name of group
     */
    public String getGroupName() {
        return getUnifiedString(0x4);
    }

    /**
     *
     * @return group item type
     */
    public byte[] getItemType() {
        // Returns a new empty array, so the dump prints no item types.
        return new byte[0];
    }

    /**
     *
     * @return group item handle
     */
    public short[] getItemHandle() {
        // Returns a new empty array, so the dump prints no item handles.
        return new short[0];
    }

    /**
     * Get all type details
     * @return the details of Type 14
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type14_Group_Name") + "=" + getGroupName() + "\n");
        // Item types are listed first, then item handles, each on its own tab-indented line.
        for (byte itemType : getItemType()) {
            sb.append("\t" + itemType + "\n");
        }
        for (short itemHandler : getItemHandle()) {
            sb.append("\t" + itemHandler + "\n");
        }
        return sb.toString();
    }
}
