/*
 * Plain serializable bean describing one device: hardware identity strings such as asset tag,
 * board and system model and serial numbers, a license type and a warranty expiry, plus a host
 * object id, a contract id, an enable value, a protocol and a guid. A set of Integer flags
 * records, attribute by attribute, whether each of these values is included, and lastUpdate stamps
 * the record. The class has no behaviour beyond field access; callers build it either empty or
 * through the long constructor and then read or change fields through the accessors.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class CallhomeDevice implements Serializable {

    /**
     * Fixed serial version so serialized copies stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not taken by the long constructor, so it stays null until setDeviceId is called.
     */
    private Integer deviceId;

    /**
     * Boxed Integer, so it can be null as well as any int value; the same holds for contractId and
     * isEnable.
     */
    private Integer hostObjectId;

    private String assetTag;

    private String mbModelNumber;

    private String mbSerialNumber;

    private String systemModelNumber;

    private String systemSerialNumber;

    private String licenseType;

    /**
     * Held as text rather than a Date, so no format or range is checked here.
     */
    private String warrantyExpirationdate;

    private Integer contractId;

    /**
     * This class gives the value no meaning or range; any Integer, including null, is accepted.
     */
    private Integer isEnable;

    private String protocol;

    private String guid;

    /**
     * Start of the inclusion flags; each is an Integer, so null is a state distinct from 0 and
     * readers must handle it before unboxing.
     */
    private Integer isHostNameIncluded;

    private Integer isAssetTagIncluded;

    private Integer isMbModelNumberIncluded;

    private Integer isMbSerialNumberIncluded;

    private Integer isSystemModelNumberIncluded;

    /**
     * Keeps the spelling of its accessors, getIsSystemSerailNumberIncluded and
     * setIsSystemSerailNumberIncluded, which callers must match.
     */
    private Integer isSystemSerailNumberIncluded;

    private Integer isIpAddressIncluded;

    private Integer isGroupNameIncluded;

    private Integer isLicenseTypeIncluded;

    private Integer isWarrantyExpirationDateIncluded;

    private Integer isProductKeyIncluded;

    private Integer isSiteLocationIncluded;

    /**
     * The Date object is stored and returned by reference, so changing it through a getter result
     * changes this device too.
     */
    private Date lastUpdate;

    /**
     * Leaves every field null, for frameworks or callers that fill values through setters.
     */
    public CallhomeDevice() {
    }

    /**
     * Takes every field but deviceId in a fixed order; many neighbouring parameters share the type
     * Integer or String, so swapped arguments compile without complaint and must be checked by
     * eye.
     */
    public CallhomeDevice(Integer hostObjectId, String assetTag, String mbModelNumber, String mbSerialNumber,
            String systemModelNumber, String systemSerialNumber, String licenseType, String warrantyExpirationdate,
            Integer contractId, Integer isEnable, String protocol, String guid, Integer isHostNameIncluded,
            Integer isAssetTagIncluded, Integer isMbModelNumberIncluded, Integer isMbSerialNumberIncluded,
            Integer isSystemModelNumberIncluded, Integer isSystemSerailNumberIncluded, Integer isIpAddressIncluded,
            Integer isGroupNameIncluded, Integer isLicenseTypeIncluded, Integer isWarrantyExpirationDateIncluded,
            Integer isProductKeyIncluded, Integer isSiteLocationIncluded, Date lastUpdate) {
        this.hostObjectId = hostObjectId;
        this.assetTag = assetTag;
        this.mbModelNumber = mbModelNumber;
        this.mbSerialNumber = mbSerialNumber;
        this.systemModelNumber = systemModelNumber;
        this.systemSerialNumber = systemSerialNumber;
        this.licenseType = licenseType;
        this.warrantyExpirationdate = warrantyExpirationdate;
        this.contractId = contractId;
        this.isEnable = isEnable;
        this.protocol = protocol;
        this.guid = guid;
        this.isHostNameIncluded = isHostNameIncluded;
        this.isAssetTagIncluded = isAssetTagIncluded;
        this.isMbModelNumberIncluded = isMbModelNumberIncluded;
        this.isMbSerialNumberIncluded = isMbSerialNumberIncluded;
        this.isSystemModelNumberIncluded = isSystemModelNumberIncluded;
        this.isSystemSerailNumberIncluded = isSystemSerailNumberIncluded;
        this.isIpAddressIncluded = isIpAddressIncluded;
        this.isGroupNameIncluded = isGroupNameIncluded;
        this.isLicenseTypeIncluded = isLicenseTypeIncluded;
        this.isWarrantyExpirationDateIncluded = isWarrantyExpirationDateIncluded;
        this.isProductKeyIncluded = isProductKeyIncluded;
        this.isSiteLocationIncluded = isSiteLocationIncluded;
        // The last assignment; deviceId is untouched here, so a freshly built device has no id.
        this.lastUpdate = lastUpdate;
    }

    /**
     * Returns null for any device built by either constructor until an id is set.
     */
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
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

    public void setWarrantyExpirationdate(String warrantyExpirationdate) {
        this.warrantyExpirationdate = warrantyExpirationdate;
    }

    public Integer getContractId() {
        return contractId;
    }

    public void setContractId(Integer contractId) {
        this.contractId = contractId;
    }

    public Integer getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Integer isEnable) {
        this.isEnable = isEnable;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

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

    /**
     * Returns the flag stored by the long constructor's isSystemSerailNumberIncluded argument.
     */
    public Integer getIsSystemSerailNumberIncluded() {
        return isSystemSerailNumberIncluded;
    }

    public void setIsSystemSerailNumberIncluded(Integer isSystemSerailNumberIncluded) {
        this.isSystemSerailNumberIncluded = isSystemSerailNumberIncluded;
    }

    public Integer getIsIpAddressIncluded() {
        return isIpAddressIncluded;
    }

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
     * Returns the stored instance itself, not a copy.
     */
    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
