package com.velvera.ssm.callhome.rest;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Serializing this bean needs an ObjectMapper whose filter provider registers fieldsFilter;
 * Jackson fails on an unregistered filter id. That filter decides which properties are written.
 */
@JsonFilter("fieldsFilter")
public class DeviceRestBean implements Serializable {

    /**
     * This id must change when a field change makes earlier serialized forms incompatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The JSON names below are the wire contract and differ from the field names. Fields can be
     * renamed freely, but these strings cannot.
     */
    @JsonProperty("DeviceID")
    private String deviceId;
    @JsonProperty("HostOID")
    private String hostObjectId;
    @JsonProperty("HostName")
    private String hostName;
    @JsonProperty("AssetTag")
    private String assetTag;
    /**
     * MBModelName is stored as mbModelNumber, and SYSModelName is stored as systemModelNumber in
     * the same way.
     */
    @JsonProperty("MBModelName")
    private String mbModelNumber;
    @JsonProperty("MBSerialNumber")
    private String mbSerialNumber;
    @JsonProperty("SYSModelName")
    private String systemModelNumber;
    @JsonProperty("SYSSerialNumber")
    private String systemSerialNumber;
    /**
     * BMCAddress is stored as ipAddress.
     */
    @JsonProperty("BMCAddress")
    private String ipAddress;
    /**
     * HostGroupName is stored as groupName.
     */
    @JsonProperty("HostGroupName")
    private String groupName;
    /**
     * ServiceKey is stored as productKey, while its flag is named ProductKeyIncluded.
     */
    @JsonProperty("ServiceKey")
    private String productKey;
    @JsonProperty("SiteLocationID")
    private String siteLocationId;

    /**
     * The flags are Boolean, so an omitted flag stays null rather than false, and readers must
     * handle null.
     */
    @JsonProperty("HostNameIncluded")
    private Boolean hostNameIncluded;
    @JsonProperty("AssetTagIncluded")
    private Boolean assetTagIncluded;
    @JsonProperty("MBModelNameIncluded")
    private Boolean mbModelNumberIncluded;
    @JsonProperty("MBSerialNumberIncluded")
    private Boolean mbSerialNumberIncluded;
    @JsonProperty("SYSModelNameIncluded")
    private Boolean systemModelNumberIncluded;
    @JsonProperty("SYSSerialNumberIncluded")
    private Boolean systemSerialNumberIncluded;
    @JsonProperty("BMCAddressIncluded")
    private Boolean ipAddressIncluded;
    @JsonProperty("HostGroupNameIncluded")
    private Boolean groupNameIncluded;
    @JsonProperty("ProductKeyIncluded")
    private Boolean productKeyIncluded;
    /**
     * SiteLocationIncluded is the flag for SiteLocationID, although its name drops the ID.
     */
    @JsonProperty("SiteLocationIncluded")
    private Boolean siteLocationIncluded;
    /**
     * Enabled defaults to false when the JSON omits it. An explicit null still overwrites the
     * default.
     */
    @JsonProperty("Enabled")
    private Boolean enabled = false;
    /**
     * Protocol defaults to SMTP when the JSON omits it. An explicit null overwrites the default.
     */
    @JsonProperty("Protocol")
    private String protocol = "SMTP";


    /**
     * Get device ID.
     * @return Device ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Set device ID.
     * @param deviceId Device ID
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Get host object ID.
     * @return Host object ID.
     */
    public String getHostObjectId() {
        return hostObjectId;
    }

    /**
     * Set host object ID.
     * @param hostObjectId Host object ID
     */
    public void setHostObjectId(String hostObjectId) {
        this.hostObjectId = hostObjectId;
    }


    /**
     * Get the host  name.
     * @return host  name.
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Set the host  name.
     * @param hostName host  name
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * Get the asset tag.
     * @return asset tag.
     */
    public String getAssetTag() {
        return assetTag;
    }

    /**
     * Set the asset tag.
     * @param assetTag asset tag
     */
    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }

    /**
     * Get motherboard model number.
     * @return motherboard model number.
     */
    public String getMbModelNumber() {
        return mbModelNumber;
    }

    /**
     * Set motherboard model number.
     * @param mbModelNumber motherboard model number
     */
    public void setMbModelNumber(String mbModelNumber) {
        this.mbModelNumber = mbModelNumber;
    }

    /**
     * Get the motherboard serial number.
     * @return motherboard serial number.
     */
    public String getMbSerialNumber() {
        return mbSerialNumber;
    }

    /**
     * Set the motherboard serial number.
     * @param mbSerialNumber motherboard serial number
     */
    public void setMbSerialNumber(String mbSerialNumber) {
        this.mbSerialNumber = mbSerialNumber;
    }

    /**
     * Get system model number.
     * @return system model number.
     */
    public String getSystemModelNumber() {
        return systemModelNumber;
    }

    /**
     * Set the system model number.
     * @param systemModelNumber system model number
     */
    public void setSystemModelNumber(String systemModelNumber) {
        this.systemModelNumber = systemModelNumber;
    }

    /**
     * Get system serial number.
     * @return system serial number.
     */
    public String getSystemSerialNumber() {
        return systemSerialNumber;
    }

    /**
     * Set the system serial number.
     * @param systemSerialNumber system serial number.
     */
    public void setSystemSerialNumber(String systemSerialNumber) {
        this.systemSerialNumber = systemSerialNumber;
    }

    /**
     * Get IP address.
     * @return IP address.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Set IP address.
     * @param ipAddress ip address.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Get group name.
     * @return group name.
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Set group name.
     * @param groupName group name.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Get product key.
     * @return product key.
     */
    public String getProductKey() {
        return productKey;
    }

    /**
     * Set product key.
     * @param productKey product key
     */
    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    /**
     * Get site location ID.
     * @return site location ID.
     */
    public String getSiteLocationId() {
        return siteLocationId;
    }

    /**
     * Set site location ID.
     * @param siteLocationId site location ID.
     */
    public void setSiteLocationId(String siteLocationId) {
        this.siteLocationId = siteLocationId;
    }

    /**
     * Get whether host name is included.
     * @return whether host name is included.
     */
    public Boolean getHostNameIncluded() {
        return hostNameIncluded;
    }

    /**
     * Set whether host name is included.
     * @param isHostNameIncluded whether host name is included.
     */
    public void setHostNameIncluded(Boolean isHostNameIncluded) {
        // Setter parameters carry an is prefix, but the property is still named hostNameIncluded.
        // The same holds for every flag setter.
        this.hostNameIncluded = isHostNameIncluded;
    }

    /**
     * Get whether asset tag is included.
     * @return whether asset tag is included.
     */
    public Boolean getAssetTagIncluded() {
        return assetTagIncluded;
    }

    /**
     * Set whether asset tag is included.
     * @param isAssetTagIncluded whether asset tag is included.
     */
    public void setAssetTagIncluded(Boolean isAssetTagIncluded) {
        this.assetTagIncluded = isAssetTagIncluded;
    }

    /**
     * Get whether motherboard model number is included.
     * @return whether motherboard model number is included.
     */
    public Boolean getMbModelNumberIncluded() {
        return mbModelNumberIncluded;
    }

    /**
     * Set whether motherboard model number is included.
     * @param isMBModelNumberIncluded whether motherboard model number is included.
     */
    public void setMbModelNumberIncluded(Boolean isMBModelNumberIncluded) {
        this.mbModelNumberIncluded = isMBModelNumberIncluded;
    }

    /**
     * Get whether motherboard serial number is included.
     * @return whether motherboard serial number is included.
     */
    public Boolean getMbSerialNumberIncluded() {
        return mbSerialNumberIncluded;
    }

    /**
     * Set whether motherboard serial number is included.
     * @param isMBSerialNumberIncluded whether motherboard serial number is included.
     */
    public void setMbSerialNumberIncluded(Boolean isMBSerialNumberIncluded) {
        this.mbSerialNumberIncluded = isMBSerialNumberIncluded;
    }

    /**
     * Get whether system model number is included.
     * @return whether system model number is included.
     */
    public Boolean getSystemModelNumberIncluded() {
        return systemModelNumberIncluded;
    }

    /**
     * Set whether system model number is included.
     * @param isSystemModelNumberIncluded whether system model number is included.
     */
    public void setSystemModelNumberIncluded(Boolean isSystemModelNumberIncluded) {
        this.systemModelNumberIncluded = isSystemModelNumberIncluded;
    }

    /**
     * Get whether system serial number is included.
     * @return whether system serial number is included.
     */
    public Boolean getSystemSerialNumberIncluded() {
        return systemSerialNumberIncluded;
    }

    /**
     * Set whether system serial number is included.
     * @param isSystemSerialNumberIncluded whether system serial number is included.
     */
    public void setSystemSerialNumberIncluded(Boolean isSystemSerialNumberIncluded) {
        this.systemSerialNumberIncluded = isSystemSerialNumberIncluded;
    }

    /**
     * Get whether IP address is included.
     * @return whether IP address is included.
     */
    public Boolean getIpAddressIncluded() {
        return ipAddressIncluded;
    }

    /**
     * Set whether IP address is included.
     * @param isIPAddressIncluded whether IP address is included.
     */
    public void setIpAddressIncluded(Boolean isIPAddressIncluded) {
        // This sets the flag for the BMCAddress value, even though the name says IP.
        this.ipAddressIncluded = isIPAddressIncluded;
    }

    /**
     * Get whether group name is included.
     * @return whether group name is included.
     */
    public Boolean getGroupNameIncluded() {
        return groupNameIncluded;
    }

    /**
     * Set whether group name is included.
     * @param isGroupNameIncluded whether group name is included.
     */
    public void setGroupNameIncluded(Boolean isGroupNameIncluded) {
        this.groupNameIncluded = isGroupNameIncluded;
    }

    /**
     * Get whether product key is included.
     * @return whether product key is included.
     */
    public Boolean getProductKeyIncluded() {
        return productKeyIncluded;
    }

    /**
     * Set whether product key is included.
     * @param isProductKeyIncluded whether product key is included.
     */
    public void setProductKeyIncluded(Boolean isProductKeyIncluded) {
        this.productKeyIncluded = isProductKeyIncluded;
    }

    /**
     * Get whether site location is included.
     * @return whether site location is included.
     */
    public Boolean getSiteLocationIncluded() {
        return siteLocationIncluded;
    }

    /**
     * Set whether site location is included.
     * @param isSiteLocationIncluded whether site location is included.
     */
    public void setSiteLocationIncluded(Boolean isSiteLocationIncluded) {
        this.siteLocationIncluded = isSiteLocationIncluded;
    }

    /**
     * Get whether device is enabled.
     * @return whether device is enabled.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Set whether device is enabled.
     * @param isEnabled whether device is enabled.
     */
    public void setEnabled(Boolean isEnabled) {
        // Passing null replaces the false default with null.
        this.enabled = isEnabled;
    }

    /**
     * Get the callhome protocol.
     * @return Callhome protocol.
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Set callhome protocol.
     *
     * @param protocol Callhome protocol.
     */
    public void setProtocol(String protocol) {
        // Any string is stored as given, with no check against known protocols.
        this.protocol = protocol;
    }
}
