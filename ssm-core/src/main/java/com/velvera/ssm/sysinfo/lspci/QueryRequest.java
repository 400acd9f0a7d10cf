package com.velvera.ssm.sysinfo.lspci;

/**
 * What PCIDeviceProvider.findAll should pick: the devices with a given vendor and device id, or
 * the devices whose class, vendor or device name contains a token. Setting both ids asks for the
 * first; setting a token asks for the second.
 */
public class QueryRequest {

    private String mVendorId = null;
    private String mDeviceId = null;
    private String mSpecToken = null;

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

    public String getSpecToken() {
        return mSpecToken;
    }

    public void setSpecToken(String aSpecToken) {
        mSpecToken = aSpecToken;
    }

    public boolean isFetchById() {
        return null != mVendorId && null != mDeviceId;
    }

    public boolean isFetchByToken() {
        return null != mSpecToken;
    }
}
