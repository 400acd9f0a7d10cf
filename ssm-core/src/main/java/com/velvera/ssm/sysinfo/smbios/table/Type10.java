package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

/**
 * The Type10 class implements the On Board Devices Information (Type 10) structure of SMBIOS.
 */
public class Type10 extends AbstractSmBiosTable {

    /**
     * Constructs a Type10 object.
     */
    public Type10() {
        super();
    }

    /**
     * Constructs an object from the SMBIOS raw data.
     *
     * @param smbiosData the EPROM data of SMBIOS
     * @param start the index of structure-specific data
     * @param length the length of structure-specific data
     */
    public Type10(byte[] smbiosData, int start, int length) {
        // Only null or empty data is rejected here; start and length are passed on unchecked.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type10.");
        }
        init(smbiosData, start, length);
    }

    @Override
    public void init(byte[] smbiosData, int start, int length) {
        super.init(smbiosData, start, length);
        setTypeName(SMBiosResource.getInstance().getString("Type10.Name"));
    }

    /**
     * Gets device types.
     *
     * @return device types
     */
    public byte[] getDeviceType() {
        return new byte[0];
    }

    /**
     * Gets description strings.
     *
     * @return description strings
     */
    public String[] getDescriptionString() {
        return new String[0];
    }

    /**
     * Prints out the on board device types and descriptions.
     *
     * @return the string that shows the on board devices
     */
    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        // The handle line is always printed, even when no device types or descriptions follow.
        sb.append("Handle=" + getHandle() + "\n");
        for (byte deviceType : getDeviceType()) {
            // Each device-type byte is looked up as "Onboard_Device_Types." + its hex text + "h".
            // All type lines print before any description line.
            sb.append(SMBiosResource.getInstance().getString("Type10_Device_Type") + "=" + SMBiosResource.getInstance().getString("Onboard_Device_Types." + ByteUtil.toHexString(deviceType) + "h") + "\n");
        }
        for (String desp : getDescriptionString()) {
            // Descriptions are printed as they are, without a resource lookup.
            sb.append(SMBiosResource.getInstance().getString("Type10_Description_String") + "=" + desp + "\n");
        }
        return sb.toString();
    }
}
