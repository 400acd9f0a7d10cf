/*
 * Reads USB network device fields from a device-specific byte array, which the constructor keeps
 * by reference rather than copying. Vendor and product IDs come from the byte pairs at 0x2-0x3 and
 * 0x4-0x5. The MAC address comes from six bytes starting at 0x7.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;

public class UsbNetworkV2DeviceData implements DeviceDescriptorData {

    private byte[] rawData;

    public UsbNetworkV2DeviceData(byte[] specificData) {
        rawData = specificData;
    }

    /**
     * get Vendor Id
     *
     * @return Vendor Id
     */
    @Override
    public String getVendorId() {
        StringBuilder vendorId = new StringBuilder();

        // Masking with 0xFFFF prints the 16-bit ID as unsigned decimal, 0 to 65535.
        vendorId.append(Converter.getShortValue(rawData[0x2], rawData[0x3]) & 0xFFFF);

        return vendorId.toString();
    }

    /**
     * get Product Id
     *
     * @return Product Id
     */
    @Override
    public String getProductId() {
        StringBuilder productId = new StringBuilder();

        productId.append(Converter.getShortValue(rawData[0x4], rawData[0x5]) & 0xFFFF);

        return productId.toString();
    }

    /**
     * get Serial Number
     *
     * @return Serial number
     */
    @Override
    public String getSerialNumber() {
        // The single byte at 0x6 is printed as a signed decimal.
        return String.valueOf(rawData[0x6]);
    }

    @Override
    public String getMacAddress() {
        byte[] macAddress = new byte[6];
        System.arraycopy(rawData, 0x7, macAddress, 0, 6);

        StringBuilder convertMACAddress = new StringBuilder();

        for (byte byteData : macAddress) {
            convertMACAddress.append(ByteUtil.toHexString(byteData));
            convertMACAddress.append(":");
        }

        // A colon follows each byte's hex form, and the substring drops the last colon.
        return convertMACAddress.substring(0, convertMACAddress.length() - 1);
    }
}
