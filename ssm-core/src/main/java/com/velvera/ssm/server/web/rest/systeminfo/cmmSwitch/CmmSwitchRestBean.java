/*
 * Carries one CMM switch's system information out of the REST layer, with each field mapped to a
 * capitalized JSON name such as Name, State or Mgmt1MACAddress. Serialization goes through the
 * Jackson filter id fieldsFilter, so the ObjectMapper writing it needs a FilterProvider that
 * resolves that id. Getters and setters are plain pass-throughs with no checks.
 */
package com.velvera.ssm.server.web.rest.systeminfo.cmmSwitch;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * REST API
 */
@JsonFilter("fieldsFilter")
public class CmmSwitchRestBean implements Serializable {

    /**
     * Fixed Java serialization id, so compatibility of serialized forms is matched by this value
     * rather than by a hash computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("Name")
    private String name;
    @JsonProperty("Location")
    private String location;
    /**
     * Exposed as State but named compState; the controller first gets the stored index here and
     * then overwrites it with the text from RestBeanConvert.convertStateIndexToValue, so its
     * meaning depends on whether that step has run.
     */
    @JsonProperty("State")
    private String compState;
    @JsonProperty("SwitchType")
    private String switchType;
    @JsonProperty("ModuleName")
    private String moduleName;
    @JsonProperty("PowerStatus")
    private String powerStatus;
    @JsonProperty("UID")
    private String uid;
    @JsonProperty("FWVersion")
    private String fwVersion;
    /**
     * Kept as text; the controller passes PowerConsumption in its ignore-key list when it sets up
     * the query.
     */
    @JsonProperty("PowerConsumption")
    private String powerConsumption;
    @JsonProperty("IPMode")
    private String ipMode;
    @JsonProperty("IPAddress")
    private String ipAddress;
    @JsonProperty("SubnetMask")
    private String subnetMask;
    @JsonProperty("Gateway")
    private String gateway;
    /**
     * The JSON names put the number in the middle (Mgmt1MACAddress, Mgmt2MACAddress) while the
     * Java fields put it last, so searches by one spelling will not find the other.
     */
    @JsonProperty("Mgmt1MACAddress")
    private String mgmtMacAddress1;
    @JsonProperty("Mgmt2MACAddress")
    private String mgmtMacAddress2;
    @JsonProperty("Manufacturer")
    private String manufacturer;
    @JsonProperty("SerialNumber")
    private String serialNumber;
    @JsonProperty("Version")
    private String version;
    @JsonProperty("AssetTag")
    private String assetTag;
    /**
     * Like compState, this holds an index until the controller replaces it with the text from
     * convertHealthIndexToValue.
     */
    @JsonProperty("Health")
    private String health;
	/**
	 * The only non-text field; Jackson writes the Date in whatever date format the ObjectMapper is
	 * configured for.
	 */
	@JsonProperty("LastCheck")
    private Date lastCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns whatever the last setter stored, which is either the index or the converted text
     * depending on when it is read.
     */
    public String getCompState() {
        return compState;
    }

    public void setCompState(String compState) {
        this.compState = compState;
    }

    public String getSwitchType() {
        return switchType;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getPowerConsumption() {
        return powerConsumption;
    }

    public void setPowerConsumption(String powerConsumption) {
        this.powerConsumption = powerConsumption;
    }

    public String getIpMode() {
        return ipMode;
    }

    public void setIpMode(String ipMode) {
        this.ipMode = ipMode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getMgmtMacAddress1() {
        return mgmtMacAddress1;
    }

    public void setMgmtMacAddress1(String mgmtMacAddress1) {
        this.mgmtMacAddress1 = mgmtMacAddress1;
    }

    public String getMgmtMacAddress2() {
        return mgmtMacAddress2;
    }

    public void setMgmtMacAddress2(String mgmtMacAddress2) {
        this.mgmtMacAddress2 = mgmtMacAddress2;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAssetTag() {
        return assetTag;
    }

    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}
}
