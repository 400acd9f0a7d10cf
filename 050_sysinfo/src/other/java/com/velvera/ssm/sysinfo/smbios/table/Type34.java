/*
 * Decodes one SMBIOS structure describing a management device from raw bytes: a description string
 * at offset 4, a type byte, a 4-byte address and an address-type byte. The two enumerated bytes
 * are turned into SMBiosResource keys, and dumpDetail prints all four fields as newline-separated
 * key=value lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;

public class Type34 extends AbstractSmBiosTable {

    public Type34() {
    }

    public Type34(byte[] rawData, int handle, int length) {
        if ((null == rawData) || (0 == rawData.length)) {
            throw new UnhandledException("Fails to build SMBIOS type34.");
        }
        init(rawData, handle, length);
    }


    @Override
    public void init(byte[] rawData, int handle, int length) {
        super.init(rawData, handle, length);

        setTypeName(SMBiosResource.getInstance().getString("Type34.Name"));
    }

    public String getDescription() {
        return getUnifiedString(4);
    }

    public String getDeviceType() {
        // The byte is appended in signed decimal, not hex, so 0x0A gives
        // Management_Device_Type.10h and bytes of 0x80 or more give negative numbers.
        // getAddressType builds its key the same way.
        return SMBiosResource.getInstance().getString("Management_Device_Type." + getByte(5) + "h");
    }

    public String getAddress() {
        byte[] addressBuffer = new byte[4];
        // The address is the 4 bytes at offsets 6 to 9, formatted by ByteUtil.toReversedHexString.
        System.arraycopy(getRawData(), 6, addressBuffer, 0, 4);
        return ByteUtil.toReversedHexString(addressBuffer);
    }

    public String getAddressType() {
        return SMBiosResource.getInstance().getString("Management_Device_Address_Type." + getByte(10) + "h");
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Handle" + "=" + getHandle() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type34_Description") + "=" + getDescription() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type34_Type") + "=" + getDeviceType() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type34_Address") + "=" + getAddress() + "\n");
        sb.append(SMBiosResource.getInstance().getString("Type34_Address_Type") + "=" + getAddressType() + "\n");
        return sb.toString();
    }
}
