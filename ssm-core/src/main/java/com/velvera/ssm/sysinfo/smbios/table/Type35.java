/*
 * Decodes a management device component record: a string description plus three handles, each read
 * as a two-byte word from fixed offsets. init stores the data via the base class and sets a
 * localized name, and dumpDetail prints these fields after the record's own handle.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type35 extends AbstractSmBiosTable {

    public Type35() {

    }

    /**
     * A null or empty array throws UnhandledException; otherwise init does the work.
     */
    public Type35(final byte[] smbiosData, final int offset, final int length) {
        if (null != smbiosData && 0 != smbiosData.length) {
            init(smbiosData, offset, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type35.");
        }
    }

    @Override
    public void init(final byte[] smbiosData, final int offset, final int length) {
        super.init(smbiosData, offset, length);
        setTypeName(SMBiosResource.getInstance().getString("Type35.Name"));
    }

    public String getDescription() {
        // Byte 0x04 holds a string index that getUnifiedString in the base class resolves.
        return getUnifiedString(0x04);
    }

    public short getManagementDeviceHandle() {
        // Handles are returned as short, so dumpDetail prints values at or above 0x8000 as
        // negative decimals. The component and threshold handles use bytes 0x07/0x08 and
        // 0x09/0x0a.
        return getWordShort(0x05, 0x06);
    }

    public short getComponentHandle() {
        return getWordShort(0x07, 0x08);
    }

    public short getThresholdHandle() {
        return getWordShort(0x09, 0x0a);
    }

    @Override
    public String dumpDetail() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type35_Description") + "="
            + getDescription() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type35_Management_Device_Handle") + "="
            + getManagementDeviceHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type35_Component_Handle") + "="
            + getComponentHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type35_Threshold_Handle") + "="
            + getThresholdHandle() + "\n");
        return sb.toString();
    }
}
