/*
 * A plain bean with no Jackson annotations that holds one switch as display values. It uses
 * strings where CmmSwitchResource has Refs and a PowerState. It has single manufacturer, version,
 * serial number and asset tag fields where the resource reads two forms of each. It has one set of
 * network fields where the resource holds a list.
 */
package com.velvera.ssm.redfish.chassis.cmmswitch;

import java.util.Optional;

/**
 * What the inventory shows of one CMM switch module. State and health are empty when the switch does not report them.
 */
public class CmmSwitchStatus {
    /**
     * Every field except state and health starts null and stays null until its setter is called.
     */
    private String name;

    private String location;

    /**
     * Defaults to Optional.empty(). setState stores whatever it is given, so passing null replaces
     * that default and getState then returns null.
     */
    private Optional<String> state = Optional.empty();

    /**
     * Same rule as state: pass Optional.empty() rather than null for a missing health.
     */
    private Optional<String> health = Optional.empty();

    private String switchType;

    private String moduleName;

    /**
     * A string here, while the resource reads a PowerState; the conversion between them is not
     * made in this class.
     */
    private String powerStatus;

    private String uid;

    private String fWVersion;

    private String powerConsumption;

    private String gaMgmt1MACAddress;

    private String gaMgmt2MACAddress;

    /**
     * These four fields match the fields of one NetworkConfig entry. The bean has room for one
     * entry only, though the resource can hold several.
     */
    private String iPConfig;

    private String iPAddr;

    private String subnetMask;

    private String gateway;

    /**
     * One field per FRU value. This bean does not choose between the resource's plain and
     * "Product" forms; it keeps whatever is set.
     */
    private String manufacturer;

    private String version;

    private String serialNumber;

    private String assetTag;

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

    public Optional<String> getState() {
        return state;
    }

    public void setState(Optional<String> state) {
        this.state = state;
    }

    public Optional<String> getHealth() {
        return health;
    }

    public void setHealth(Optional<String> health) {
        this.health = health;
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

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getFWVersion() {
        return fWVersion;
    }

    public void setFWVersion(String fWVersion) {
        this.fWVersion = fWVersion;
    }

    public String getPowerConsumption() {
        return powerConsumption;
    }

    public void setPowerConsumption(String powerConsumption) {
        this.powerConsumption = powerConsumption;
    }

    public String getGaMgmt1MACAddress() {
        return gaMgmt1MACAddress;
    }

    public void setGaMgmt1MACAddress(String gaMgmt1MACAddress) {
        this.gaMgmt1MACAddress = gaMgmt1MACAddress;
    }

    public String getGaMgmt2MACAddress() {
        return gaMgmt2MACAddress;
    }

    public void setGaMgmt2MACAddress(String gaMgmt2MACAddress) {
        this.gaMgmt2MACAddress = gaMgmt2MACAddress;
    }

    public String getIPConfig() {
        return iPConfig;
    }

    public void setIPConfig(String iPConfig) {
        this.iPConfig = iPConfig;
    }

    public String getIPAddr() {
        return iPAddr;
    }

    public void setIPAddr(String iPAddr) {
        this.iPAddr = iPAddr;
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

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getAssetTag() {
        return assetTag;
    }

    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }
}
