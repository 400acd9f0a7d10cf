package com.velvera.ssm.sysinfo.lspci;

/**
 * The address and ids of one PCI function as listed in /proc/bus/pci/devices: bus, device and
 * function numbers, and the vendor and device ids as lowercase hex strings.
 */
public class PCIDeviceInfo {

    private byte mBus;
    private byte mDev;
    private byte mFunc;
    private String mVendorId;
    private String mDeviceId;

    public byte getBus() {
        return mBus;
    }

    public void setBus(byte aBus) {
        mBus = aBus;
    }

    public byte getDev() {
        return mDev;
    }

    public void setDev(byte aDev) {
        mDev = aDev;
    }

    public byte getFunc() {
        return mFunc;
    }

    public void setFunc(byte aFunc) {
        mFunc = aFunc;
    }

    public String getVendorId() {
        return mVendorId;
    }

    public void setVendorId(String aVendorId) {
        mVendorId = aVendorId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String aDeviceId) {
        mDeviceId = aDeviceId;
    }

    /**
     * For example "3b:02.0 8086:1521".
     */
    @Override
    public String toString() {
        return String.format("%02x:%02x.%x %s:%s", mBus & 0xFF, mDev & 0xFF, mFunc & 0xFF, mVendorId, mDeviceId);
    }
}
