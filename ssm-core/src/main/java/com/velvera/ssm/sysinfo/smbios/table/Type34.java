/*
 * Decodes a management device record from raw SMBIOS bytes. init stores the data through the base
 * class and sets a localized name, the getters read fixed offsets, and dumpDetail assembles a
 * Handle line plus description, type, address and address-type lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type34 extends AbstractSmBiosTable {

    public Type34() {

    }

    /**
     * A null or empty array throws UnhandledException; otherwise everything is delegated to init.
     */
    public Type34(final byte[] smbiosData, final int offset, final int length) {
        if (null != smbiosData && 0 != smbiosData.length) {
            init(smbiosData, offset, length);
        } else {
            throw new UnhandledException("Fails to build SMBIOS type34.");
        }
    }

    @Override
    public void init(final byte[] smbiosData, final int offset, final int length) {
        super.init(smbiosData, offset, length);
        setTypeName(SMBiosResource.getInstance().getString("Type34.Name"));
    }

    public String getDescription() {
        // Byte 0x04 holds a string index that the base class's getUnifiedString resolves.
        return getUnifiedString(0x04);
    }

    public String getDeviceType() {
        // The byte is appended as signed decimal, not hex, so a value of 3 looks up
        // Management_Device_Type.3h; the address type at 0x0a builds its key the same way.
        return SMBiosResource.getInstance().getString(
            "Management_Device_Type." + getByte(0x05) + "h");
    }

    public String getAddress() {
        // The four address bytes 0x06..0x09 are copied into a new array before ByteUtil formats
        // them, so the record data is not passed on.
        final byte[] temp = new byte[4];
        System.arraycopy(getRawData(), 0x06, temp, 0, 4);
        return ByteUtil.toReversedHexString(temp);
    }

    public String getAddressType() {
        return SMBiosResource.getInstance().getString(
            "Management_Device_Address_Type." + getByte(0x0a) + "h");
    }

    @Override
    public String dumpDetail() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type34_Description") + "="
            + getDescription() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type34_Type") + "=" + getDeviceType()
            + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type34_Address") + "=" + getAddress()
            + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type34_Address_Type") + "="
            + getAddressType() + "\n");
        return sb.toString();
    }
}
