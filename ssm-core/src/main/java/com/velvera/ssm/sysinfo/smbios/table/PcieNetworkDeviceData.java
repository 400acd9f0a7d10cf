package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.Converter;

/**
 * This class is used for storing PCIe network interconnection device data.
 */
public class PcieNetworkDeviceData implements DeviceDescriptorData {
    private byte[] rawData;

    /**
     * Constructs in-band device information.
     *
     * @param specificData the raw data of PCIe network interconnection device
     */
    public PcieNetworkDeviceData(byte[] specificData) {
        // The caller's array is kept, not copied. Every getter below needs at least nine bytes,
        // and byte 0 is never read.
        this.rawData = specificData;
    }

    @Override
    public String getVendorId() {
        StringBuilder sb = new StringBuilder();
        // Vendor ID comes from bytes 1-2 and is printed as the unsigned decimal text of the
        // converted value.
        return sb.append(Converter.getShortValue(rawData[1], rawData[2]) & 0xFFFF)
          .toString();
    }

    @Override
    public String getSubVendorId() {
        StringBuilder sb = new StringBuilder();
        // The sub-vendor ID sits at bytes 5-6, after the device ID, not next to the vendor ID.
        return sb.append(Converter.getShortValue(rawData[5], rawData[6]) & 0xFFFF)
          .toString();
    }

    @Override
    public String getDeviceId() {
        StringBuilder sb = new StringBuilder();
        // Device ID comes from bytes 3-4.
        return sb.append(Converter.getShortValue(rawData[3], rawData[4]) & 0xFFFF)
          .toString();
    }

    @Override
    public String getSubDeviceId() {
        StringBuilder sb = new StringBuilder();
        // Sub-device ID comes from bytes 7-8, the last bytes read from this record.
        return sb.append(Converter.getShortValue(rawData[7], rawData[8]) & 0xFFFF)
          .toString();
    }
}
