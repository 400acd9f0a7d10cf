package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.Converter;

import java.nio.charset.StandardCharsets;

/**
 * Reads a USB network device descriptor from the bytes passed in. The caller's array is kept, not
 * copied, so later changes to it show through.
 */
public class UsbNetworkDeviceData implements DeviceDescriptorData {

    private byte[] rawData;

    public UsbNetworkDeviceData(byte[] specificData) {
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

        // Vendor ID comes from bytes 1 and 2 and product ID from bytes 3 and 4, both printed as
        // numbers.
        vendorId.append(Converter.getShortValue(rawData[0x1], rawData[0x2]) & 0xFFFF);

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

        productId.append(Converter.getShortValue(rawData[0x3], rawData[0x4]) & 0xFFFF);

        return productId.toString();
    }

    /**
     * get Serial Number
     *
     * Note: byte 0x5 holds the length of the serial number
     *
     * @return Serial number
     */
    @Override
    public String getSerialNumber() {
        // Byte 0x5 is a signed length and the text starts at 0x7, skipping 0x6. A length of 4
        // copies bytes 7 to 10; a negative length or one past the array end throws.
        int snLength = rawData[0x5];

        byte[] serialNumber = new byte[snLength];
        System.arraycopy(rawData, 0x7, serialNumber, 0, snLength);

        return new String(serialNumber, StandardCharsets.UTF_8).trim();
    }
}
