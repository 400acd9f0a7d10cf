/*
 * Mutable holder for one PCI device's location, names and revision, which toString prints as one
 * lspci-style line such as "00:1f.3 class: vendor device (rev 10)".
 */
package com.velvera.ssm.sysinfo.lspci;

import java.util.ArrayList;
import java.util.List;

public class PCIDevice {
    private String deviceName;
    private String vendorName;
    private String className;
    private byte rev;
    /**
     * Starts as an empty list, so getDrivers returns null only if setDrivers was given null;
     * setDrivers swaps the reference and does not copy the list.
     */
    private List<String> drivers = new ArrayList<String>();
    private byte bus;
    private byte dev;
    private byte func;

    public String getDeviceName() {
    	return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getVendorName() {
    	return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public byte getRev() {
        return rev;
    }

    public void setRev(byte rev) {
        this.rev = rev;
    }

    public List<String> getDrivers() {
    	return drivers;
    }

    public void setDrivers(List<String> drivers) {
        this.drivers = drivers;
    }

    public byte getBus() {
        return bus;
    }

    public void setBus(byte bus) {
        this.bus = bus;
    }

    public byte getDev() {
        return dev;
    }

    public void setDev(byte dev) {
        this.dev = dev;
    }

    public byte getFunc() {
        return func;
    }

    public void setFunc(byte func) {
        this.func = func;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Formatting a byte with %X treats it as unsigned, so a bus stored as (byte)0xFF prints
        // "ff" rather than a negative number; bus and device get two digits, the function one.
        stringBuffer.append(String.format("%02X", bus).toLowerCase());
        stringBuffer.append(":");
        stringBuffer.append(String.format("%02X", dev).toLowerCase());
        stringBuffer.append(".");
        stringBuffer.append(String.format("%X", func).toLowerCase());
        stringBuffer.append(" ");
        stringBuffer.append(className);
        stringBuffer.append(": ");
        stringBuffer.append(vendorName);
        stringBuffer.append(" ");
        stringBuffer.append(deviceName);

        // A zero revision is left out entirely, so "(rev 00)" never appears.
        if (rev != (byte)0x00) {
        	stringBuffer.append(" (rev ").append(String.format("%02X", rev).toLowerCase()).append(")");
        }
        
        return stringBuffer.toString();
    }
}
