/*
 * Mutable holder for one motherboard SKU config entry: the SVID/SSID key as given, a description
 * and SKU names. Each field is null until set.
 */
package com.velvera.ssm.tmhealth;

public class MBSkuInfo {
    private String mSVIDnSSID = null;
    private String mDesc = null;
    private String mSkus = null;
    
    /**
     * When a config value has no '@', the provider passes the same text as both description and
     * SKU names.
     */
    public MBSkuInfo (String svidnssid, String description, String skuNames) {
        mSVIDnSSID = svidnssid;
        mDesc = description;
        mSkus = skuNames;
    }

    public String getSVIDnSSID() {
        return mSVIDnSSID;
    }

    public String getDescription() {
        return mDesc;
    }

    public String getSkuNames() {
        return mSkus;
    }
    
    public void setSVIDnSSID(String svidnssid) {
        mSVIDnSSID = svidnssid;
    }
    
    public void setDescription(String description) {
        mDesc = description;
    }
    
    public void setSkuNames(String skuNames) {
        mSkus = skuNames;
    }
}
