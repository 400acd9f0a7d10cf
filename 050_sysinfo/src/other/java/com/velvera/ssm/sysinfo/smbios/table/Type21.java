/*
 * Decodes a pointing-device record from raw SMBIOS bytes. The device type and interface bytes are
 * turned into text through SMBiosResource keys, and the button count is returned as the raw byte.
 * dumpDetail prints the handle and these three fields as label=value lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;

public class Type21 extends AbstractSmBiosTable{

    public Type21(){
    }

    public Type21(byte[] data, int start, int end){
        if(null == data || 0 == data.length)
            throw new UnhandledException("Fails to build SMBIOS type21.");
        init(data, start, end);
    }

    @Override
    public void init(byte[] data, int start, int end) {
        super.init(data, start, end);
        setTypeName(SMBiosResource.getInstance().getString("Type21.Name"));
    }

    public String getDeviceType(){
        // The key is Pointing_Device_Type. plus the 0x04 byte in ByteUtil hex plus "h"; the text
        // shown is the bundle entry for that key.
        String key = "Pointing_Device_Type." + ByteUtil.toHexString(getByte(0x04)) + "h";
        return SMBiosResource.getInstance().getString(key);
    }

    public String getInterfaceType(){
        // Built the same way from the byte at 0x05, under Pointing_Device_Interface.
        String key = "Pointing_Device_Interface." + ByteUtil.toHexString(getByte(0x05)) + "h";
        return SMBiosResource.getInstance().getString(key);
    }

    public byte getNumberOfButtons(){
        return getByte(0x06);
    }

    @Override
    public String dumpDetail() {
        SMBiosResource resource= SMBiosResource.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("Handle=" + getHandle() + "\n");
        sb.append(resource.getString("Type21_Type") + "=" + getDeviceType() + "\n");
        sb.append(resource.getString("Type21_Interface") + "=" + getInterfaceType() + "\n");
        sb.append(resource.getString("Type21_Number_of_Buttons") + "=" + getNumberOfButtons() + "\n");

        return sb.toString();
    }
}
