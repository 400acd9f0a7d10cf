package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;

/**
 * This class is used for storing PCI vendor-specific defined data.
 */
public class OemDeviceData implements DeviceDescriptorData {
    private byte[] rawData;

    /**
     * Constructs in-band device information.
     *
     * @param specificData the raw data of PCI vendor-specific defined data.
     */
    public OemDeviceData(byte[] specificData) {
        // The caller's array is kept, not copied, so later changes to it show through here.
        this.rawData = specificData;
    }

    @Override
    public String getVendorId() {
       // Reads bytes 1 to 4 as colon-separated hex and never reads byte 0. An array shorter than
       // five bytes throws ArrayIndexOutOfBoundsException.
       return StringUtil.apendStrings(
          ByteUtil.getHexStr(this.rawData[1]), ":",
          ByteUtil.getHexStr(this.rawData[2]), ":",
          ByteUtil.getHexStr(this.rawData[3]), ":",
          ByteUtil.getHexStr(this.rawData[4]));
    }
}
