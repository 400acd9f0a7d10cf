package com.velvera.ipmi;

import java.util.Arrays;

/**
 * Get Device ID response (IPMI v2.0 section 20.1).
 */
public class DeviceInfo {
    /** The response data as received. */
    public byte[] raw;
    public boolean usingAuxiliaryFWVesion;

    public static DeviceInfo fromRaw(byte[] d) {
        if (d == null || d.length < 11) {
            return null;
        }
        DeviceInfo i = new DeviceInfo();
        i.raw = Arrays.copyOf(d, d.length);
        i.usingAuxiliaryFWVesion = d.length >= 15;
        return i;
    }

    public byte getDeviceID() { return raw[0]; }
    public byte getDeviceRevision() { return (byte) (raw[1] & 0x0F); }
    public boolean providesDeviceSDRs() { return (raw[1] & 0x80) != 0; }
    /** Major firmware revision (binary, bits 6:0). */
    public byte getFirmwareRevision1() { return (byte) (raw[2] & 0x7F); }
    /** Minor firmware revision (BCD). */
    public byte getFirmwareRevision2() { return raw[3]; }
    /** IPMI version, BCD with the major version in bits 3:0 (02h = 2.0, 51h = 1.5). */
    public byte getIPMIVersion() { return raw[4]; }
    public byte getAdditionalDeviceSupport() { return raw[5]; }
    public int getManufacturerID() { return (raw[6] & 0xFF) | ((raw[7] & 0xFF) << 8) | ((raw[8] & 0x0F) << 16); }
    public int getProductID() { return (raw[9] & 0xFF) | ((raw[10] & 0xFF) << 8); }

    public byte[] getAuxiliaryFirmwareRevisionInfo() {
        return usingAuxiliaryFWVesion ? Arrays.copyOfRange(raw, 11, 15) : new byte[4];
    }

    public String toReadableString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Device ID: ").append(getDeviceID() & 0xFF).append('\n');
        sb.append("Device Revision: ").append(getDeviceRevision()).append('\n');
        sb.append("Firmware Revision: ").append(getFirmwareRevision1()).append('.')
                .append(ByteUtility.byteToHex(getFirmwareRevision2())).append('\n');
        sb.append("IPMI Version: ").append(getIPMIVersion() & 0x0F).append('.').append((getIPMIVersion() & 0xF0) >> 4).append('\n');
        sb.append("Manufacturer ID: ").append(getManufacturerID()).append('\n');
        sb.append("Product ID: ").append(getProductID());
        if (usingAuxiliaryFWVesion) {
            sb.append('\n').append("Auxiliary Firmware Revision: ").append(ByteUtility.bytesToHex(getAuxiliaryFirmwareRevisionInfo()));
        }
        return sb.toString();
    }
}
