/*
 * Decodes a remote-access record: the manufacturer name string at 0x04 and a connection-flags byte
 * at 0x05. Both are printed as localized "label=value" lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type30 extends AbstractSmBiosTable {

    public Type30() {
    }

    public Type30(byte[] smbiosData, int start, int length) {
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type30.");
        }
        init(smbiosData, start, length);
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        this.setTypeName(SMBiosResource.getInstance().getString("Type30.Name"));
        
    }

    public String getManufacturerName() {
        return getUnifiedString(0x04);
    }

    public String getConnections() {
        StringBuilder sb = new StringBuilder();
        byte connections = this.getByte(0x05);

        // Bit 1 is checked before bit 0 and no separator is added. With both bits set (0x03) the
        // two texts run together, and with neither set the result is empty. Higher bits are
        // ignored.
        if ((connections & 0x02) == 0x02) {
            sb.append(SMBiosResource.getInstance().getString("Out-of-Band_Remote_Access_Connections.b1"));
        }
        if ((connections & 0x01) == 0x01) {
            sb.append(SMBiosResource.getInstance().getString("Out-of-Band_Remote_Access_Connections.b0"));
        }
        return sb.toString();
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();

        sb.append("Handle=" + this.getHandle() + "\n");
        // The connections text may be empty, leaving just the label and "=".
        sb.append(SMBiosResource.getInstance().getString("Type30_Manufacturer_Name") + "=" + this.getManufacturerName()+ "\n");
        sb.append(SMBiosResource.getInstance().getString("Type30_Connections") + "=" + this.getConnections() + "\n");

        return sb.toString();
    }
}
