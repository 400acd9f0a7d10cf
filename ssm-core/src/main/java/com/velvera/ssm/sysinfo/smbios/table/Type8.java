/*
 * Decodes an SMBIOS port connector structure into two designator strings, two connector types and
 * a port type, each read from a fixed offset. Each type byte becomes a resource key built from a
 * prefix, the byte's hex text and an h suffix. dumpDetail joins all five values into a labelled
 * report after the handle. The data constructor rejects a null or empty buffer, then runs init,
 * which passes the buffer to the base class and sets the localized type name.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.common.ByteUtil;

/**
 * <b>SMBIOS TYPE 8 (Port Connector Information)</b>
 */
public class Type8 extends AbstractSmBiosTable {
    public Type8() {
    }

    public Type8(byte[] tableRawData, int handleOffset, int dataOffset) {
        if (null == tableRawData || 0 == tableRawData.length) {
            throw new UnhandledException("Fails to build SMBIOS type8.");
        }

        init(tableRawData, handleOffset, dataOffset);
    }

    @Override
    public void init(byte[] tableRawData, int handleOffset, int dataOffset) {
        super.init(tableRawData, handleOffset, dataOffset);
        setTypeName(SMBiosResource.getInstance().getString("Type8.Name"));
    }

    public String getInternalReferenceDesignator() {
        return getUnifiedString(0x04);
    }

    public String getInternalConnectorType() {
        // The internal and external connector bytes, at offsets 5 and 7, share the Connector_Types
        // key set, so one resource table serves both.
        return SMBiosResource.getInstance().getString("Connector_Types." +
                ByteUtil.toHexString(getByte(0x05)) + "h");
    }

    public String getExternalReferenceDesignator() {
        return getUnifiedString(0x06);
    }

    public String getExternalConnectorType() {
        return SMBiosResource.getInstance().getString("Connector_Types." +
                ByteUtil.toHexString(getByte(0x07)) + "h");
    }

    public String getPortType() {
        // The port type byte at offset 8 is looked up under Port_Types with the same key format.
        return SMBiosResource.getInstance().getString("Port_Types." +
                ByteUtil.toHexString(getByte(0x08)) + "h");
    }

    @Override
    public String dumpDetail() {
        StringBuilder stringBuilder = new StringBuilder();

        // The handle comes first, then the internal pair, the external pair and the port type, in
        // structure order.
        stringBuilder.append("Handle=" + getHandle() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type8_Internal_Reference_Designator")
                + "=" + getInternalReferenceDesignator() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type8_Internal_Connector_Type")
                + "=" + getInternalConnectorType() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type8_External_Reference_Designator")
                + "=" + getExternalReferenceDesignator() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type8_External_Connector_Type")
                + "=" + getExternalConnectorType() + "\n");
        stringBuilder.append(SMBiosResource.getInstance().getString("Type8_Port_Type")
                + "=" + getPortType() + "\n");

        return stringBuilder.toString();
    }
}
