/*
 * Decodes an SMBIOS port connector structure (type 8). The designator strings at 0x04 and 0x06 are
 * read directly. The connector types at 0x05 and 0x07 and the port type at 0x08 become bundle keys
 * made from their hex form plus h. dumpDetail joins these as label=value lines after the handle.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type8 extends AbstractSmBiosTable {

    public Type8() {
    }

    /**
     * Null or empty data raises UnhandledException. Otherwise init loads the bytes and sets the
     * type name.
     */
    public Type8(byte[] smbiosData, int offset, int tableLength) {
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type8.");
        }

        init(smbiosData, offset, tableLength);
    }

    @Override
    public void init(byte[] smbiosData, int offset, int tableLength) {
        super.init(smbiosData, offset, tableLength);
        setTypeName(SMBiosResource.getInstance().getString("Type8.Name"));
    }

    public String getInternalReferenceDesignator() {
        return getUnifiedString(0x04);
    }

    public String getInternalConnectorType() {
        // Internal and external connector bytes share the Connector_Types key family, so one set
        // of labels serves both.
        return SMBiosResource.getInstance().getString("Connector_Types." + ByteUtil.toHexString(getByte(0x5)) + "h");
    }

    public String getExternalReferenceDesignator() {
        return getUnifiedString(0x06);
    }

    public String getExternalConnectorType() {
        return SMBiosResource.getInstance().getString("Connector_Types." + ByteUtil.toHexString(getByte(0x7)) + "h");
    }

    public String getPortType() {
        return SMBiosResource.getInstance().getString("Port_Types." + ByteUtil.toHexString(getByte(0x8)) + "h");
    }

    @Override
    public String dumpDetail() {
        StringBuilder str = new StringBuilder();

        str.append("Handle=" + getHandle() + "\n");
        // get Internal Reference Designator
        str.append(SMBiosResource.getInstance().getString("Type8_Internal_Reference_Designator") + "=" + getInternalReferenceDesignator() + "\n");
        // get Internal Connector Type
        str.append(SMBiosResource.getInstance().getString("Type8_Internal_Connector_Type") + "=" + getInternalConnectorType() + "\n");
        // get External Reference Designator
        str.append(SMBiosResource.getInstance().getString("Type8_External_Reference_Designator") + "=" + getExternalReferenceDesignator() + "\n");
        // get External Connector Type
        str.append(SMBiosResource.getInstance().getString("Type8_External_Connector_Type") + "=" + getExternalConnectorType() + "\n");
        // get Port Type
        str.append(SMBiosResource.getInstance().getString("Type8_Port_Type") + "=" + getPortType() + "\n");

        return str.toString();
    }

}
