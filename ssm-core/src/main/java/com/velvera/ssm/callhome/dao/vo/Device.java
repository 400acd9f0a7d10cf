/*
 * Holds one device's record: host object id, asset tag, board and system model and serial numbers,
 * licence type, warranty expiry as text, contract id, enable value, protocol and guid. It also
 * holds twelve per-field Integer values named is...Included and a last-update Date. The full
 * constructor fills every field except deviceId, which only setDeviceId assigns. Every field is
 * boxed or a reference, so any may be null, and no setter checks its argument. With no equals or
 * hashCode override, two Device objects compare by identity.
 */
package com.velvera.ssm.callhome.dao.vo;

import java.io.Serializable;
import java.util.Date;

public class Device implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Left null by both constructors, so callers set it afterwards with setDeviceId.
     */
    private Integer deviceId;
    private Integer hostObjectId;
    private String assetTag;
    private String mbModelNumber;
    private String mbSerialNumber;
    private String systemModelNumber;
    private String systemSerialNumber;
    private String licenseType;
    /**
     * Stored as a String, so no date parsing or format check happens here.
     */
    private String warrantyExpirationdate;
    /**
     * Boxed, so a device may carry no contract id at all.
     */
    private Integer contractId;
    /**
     * An Integer rather than a boolean, and the class accepts any value, including null.
     */
    private Integer isEnable;
    private String protocol;
    /**
     * Free-form String, and nothing here checks its format or uniqueness.
     */
    private String guid;

    /**
     * Each of these twelve is...Included values is a boxed Integer with no range check, so 0, 1,
     * any other number or null are all accepted as given.
     */
    private Integer isHostNameIncluded;
    private Integer isAssetTagIncluded;
    private Integer isMbModelNumberIncluded;
    private Integer isMbSerialNumberIncluded;
    private Integer isSystemModelNumberIncluded;
    private Integer isSystemSerialNumberIncluded;
    private Integer isIpAddressIncluded;
    private Integer isGroupNameIncluded;
    private Integer isLicenseTypeIncluded;
    private Integer isWarrantyExpirationDateIncluded;
    private Integer isProductKeyIncluded;
    private Integer isSiteLocationIncluded;

    /**
     * Kept as the Date reference passed in, not a copy, so later changes to that Date object show
     * through getLastUpdate.
     */
    private Date lastUpdate;

    /**
     * Leaves every field null, so the setters fill them one by one.
     */
    public Device() { }

    /**
     * Takes 25 positional arguments in field order, leaving out deviceId. The twelve is...Included
     * values sit side by side as Integers, so swapping two of them still compiles and silently
     * stores the wrong value.
     */
    public Device(
          Integer aHostObjectId
        , String aAssetTag
        , String aMbModelNumber
        , String aMbSerialNumber
        , String aSystemModelNumber
        , String aSystemSerialNumber
        , String aLicenseType
        , String aWarrantyExpirationdate
        , Integer aContractId
        , Integer aIsEnable
        , String aProtocol
        , String aGuid
        , Integer aIsHostNameIncluded
        , Integer aIsAssetTagIncluded
        , Integer aIsMbModelNumberIncluded
        , Integer aIsMbSerialNumberIncluded
        , Integer aIsSystemModelNumberIncluded
        , Integer aIsSystemSerailNumberIncluded
        , Integer aIsIpAddressIncluded
        , Integer aIsGroupNameIncluded
        , Integer aIsLicenseTypeIncluded
        , Integer aIsWarrantyExpirationDateIncluded
        , Integer aIsProductKeyIncluded
        , Integer aIsSiteLocationIncluded
        , Date aLastUpdate) {
        // Assignments run straight from parameters to fields with no null checks or conversions.
        hostObjectId = aHostObjectId;
        assetTag = aAssetTag;
        mbModelNumber = aMbModelNumber;
        mbSerialNumber = aMbSerialNumber;
        systemModelNumber = aSystemModelNumber;
        systemSerialNumber = aSystemSerialNumber;
        licenseType = aLicenseType;
        warrantyExpirationdate = aWarrantyExpirationdate;
        contractId = aContractId;
        isEnable = aIsEnable;
        protocol = aProtocol;
        guid = aGuid;
        isHostNameIncluded = aIsHostNameIncluded;
        isAssetTagIncluded = aIsAssetTagIncluded;
        isMbModelNumberIncluded = aIsMbModelNumberIncluded;
        isMbSerialNumberIncluded = aIsMbSerialNumberIncluded;
        isSystemModelNumberIncluded = aIsSystemModelNumberIncluded;
        // The parameter spelled aIsSystemSerailNumberIncluded feeds isSystemSerialNumberIncluded
        // and is the eighteenth argument.
        isSystemSerialNumberIncluded = aIsSystemSerailNumberIncluded;
        isIpAddressIncluded = aIsIpAddressIncluded;
        isGroupNameIncluded = aIsGroupNameIncluded;
        isLicenseTypeIncluded = aIsLicenseTypeIncluded;
        isWarrantyExpirationDateIncluded = aIsWarrantyExpirationDateIncluded;
        isProductKeyIncluded = aIsProductKeyIncluded;
        isSiteLocationIncluded = aIsSiteLocationIncluded; 
        lastUpdate = aLastUpdate;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * This setter is the only way deviceId gets a value.
     */
    public void setDeviceId(Integer aDeviceId) {
        deviceId = aDeviceId;
    }

    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getAssetTag() {
        return assetTag;
    }

    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }

    public String getMbModelNumber() {
        return mbModelNumber;
    }

    public void setMbModelNumber(String mbModelNumber) {
        this.mbModelNumber = mbModelNumber;
    }

    public String getMbSerialNumber() {
        return mbSerialNumber;
    }

    public void setMbSerialNumber(String mbSerialNumber) {
        this.mbSerialNumber = mbSerialNumber;
    }

    public String getSystemModelNumber() {
        return systemModelNumber;
    }

    public void setSystemModelNumber(String systemModelNumber) {
        this.systemModelNumber = systemModelNumber;
    }

    public String getSystemSerialNumber() {
        return systemSerialNumber;
    }

    public void setSystemSerialNumber(String systemSerialNumber) {
        this.systemSerialNumber = systemSerialNumber;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getWarrantyExpirationdate() {
        return warrantyExpirationdate;
    }

    /**
     * Stores the text unchanged, and an empty string and null are kept distinct.
     */
    public void setWarrantyExpirationdate(String warrantyExpirationdate) {
        this.warrantyExpirationdate = warrantyExpirationdate;
    }

    public Integer getContractId() {
        return contractId;
    }

    /**
     * Accepts null, unlike the primitive-int setContractId on ContractBean.
     */
    public void setContractId(Integer aContractId) {
        contractId = aContractId;
    }

    /**
     * Returns null if neither the full constructor nor setIsEnable supplied a value.
     */
    public Integer getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Integer isEnable) {
        this.isEnable = isEnable;
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * Accepts any String, including null.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Each is...Included getter returns exactly what was stored, including null, and unboxing a
     * null result to int throws NullPointerException.
     */
    public Integer getIsHostNameIncluded() {
        return isHostNameIncluded;
    }

    public void setIsHostNameIncluded(Integer isHostNameIncluded) {
        this.isHostNameIncluded = isHostNameIncluded;
    }

    public Integer getIsAssetTagIncluded() {
        return isAssetTagIncluded;
    }

    public void setIsAssetTagIncluded(Integer isAssetTagIncluded) {
        this.isAssetTagIncluded = isAssetTagIncluded;
    }

    public Integer getIsMbModelNumberIncluded() {
        return isMbModelNumberIncluded;
    }

    public void setIsMbModelNumberIncluded(Integer isMbModelNumberIncluded) {
        this.isMbModelNumberIncluded = isMbModelNumberIncluded;
    }

    public Integer getIsMbSerialNumberIncluded() {
        return isMbSerialNumberIncluded;
    }

    public void setIsMbSerialNumberIncluded(Integer isMbSerialNumberIncluded) {
        this.isMbSerialNumberIncluded = isMbSerialNumberIncluded;
    }

    public Integer getIsSystemModelNumberIncluded() {
        return isSystemModelNumberIncluded;
    }

    public void setIsSystemModelNumberIncluded(Integer isSystemModelNumberIncluded) {
        this.isSystemModelNumberIncluded = isSystemModelNumberIncluded;
    }

    public Integer getIsSystemSerialNumberIncluded() {
        return isSystemSerialNumberIncluded;
    }

    /**
     * Sets the same field that the constructor's aIsSystemSerailNumberIncluded argument fills.
     */
    public void setIsSystemSerialNumberIncluded(Integer isSystemSerialNumberIncluded) {
        this.isSystemSerialNumberIncluded = isSystemSerialNumberIncluded;
    }

    public Integer getIsIpAddressIncluded() {
        return isIpAddressIncluded;
    }

    /**
     * Like the other is...Included setters, stores the Integer unchecked.
     */
    public void setIsIpAddressIncluded(Integer isIpAddressIncluded) {
        this.isIpAddressIncluded = isIpAddressIncluded;
    }

    public Integer getIsGroupNameIncluded() {
        return isGroupNameIncluded;
    }

    public void setIsGroupNameIncluded(Integer isGroupNameIncluded) {
        this.isGroupNameIncluded = isGroupNameIncluded;
    }

    public Integer getIsLicenseTypeIncluded() {
        return isLicenseTypeIncluded;
    }

    public void setIsLicenseTypeIncluded(Integer isLicenseTypeIncluded) {
        this.isLicenseTypeIncluded = isLicenseTypeIncluded;
    }

    public Integer getIsWarrantyExpirationDateIncluded() {
        return isWarrantyExpirationDateIncluded;
    }

    public void setIsWarrantyExpirationDateIncluded(Integer isWarrantyExpirationDateIncluded) {
        this.isWarrantyExpirationDateIncluded = isWarrantyExpirationDateIncluded;
    }

    public Integer getIsProductKeyIncluded() {
        return isProductKeyIncluded;
    }

    public void setIsProductKeyIncluded(Integer isProductKeyIncluded) {
        this.isProductKeyIncluded = isProductKeyIncluded;
    }

    public Integer getIsSiteLocationIncluded() {
        return isSiteLocationIncluded;
    }

    public void setIsSiteLocationIncluded(Integer isSiteLocationIncluded) {
        this.isSiteLocationIncluded = isSiteLocationIncluded;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it also changes this device's
     * value.
     */
    public Date getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Stores the given Date reference as is, and passing null clears it.
     */
    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

}
