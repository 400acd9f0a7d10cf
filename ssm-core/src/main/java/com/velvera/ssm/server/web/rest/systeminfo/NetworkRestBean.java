/*
 * Describes one network adapter as JSON with capitalized keys. It covers addressing (an address,
 * subnet, gateway, up to four MAC addresses and a list of IPv6 addresses), hardware identity,
 * health and state, speed, and the time of the last check. Under the JsonMapper every field that
 * is null is dropped, including the boxed ControllerId, so an adapter with only some values known
 * yields a shorter object. LastCheck is written as ISO 8601 UTC text.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of network, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class NetworkRestBean {
    /**
     * A boxed Integer rather than int, so an unknown controller id can stay null and be left out
     * instead of being written as 0.
     */
    @JsonProperty("ControllerId")
    private Integer controllerId;

    @JsonProperty("Description")
    private String description;

    /**
     * A single address held as text, separate from the list in Ipv6Addresses.
     */
    @JsonProperty("IpAddress")
    private String ipAddress;

    @JsonProperty("IpSubnet")
    private String ipSubnet;

    /**
     * MacAddress through MacAddress4 are four separate keys, not an array. Each one is written or
     * left out on its own, depending on whether it is null.
     */
    @JsonProperty("MacAddress")
    private String macAddress;

    @JsonProperty("MacAddress2")
    private String macAddress2;

    @JsonProperty("MacAddress3")
    private String macAddress3;

    @JsonProperty("MacAddress4")
    private String macAddress4;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("Model")
    private String model;

    @JsonProperty("PartNumber")
    private String partNumber;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    /**
     * Health and CompState are free text; this bean enforces no set of allowed values for them.
     */
    @JsonProperty("Health")
    private String health;

    @JsonProperty("CompState")
    private String compState;

    /**
     * Each entry is written as an object such as {"Address": "fe80::1"} rather than a bare string,
     * so this key holds an array of objects.
     */
    @JsonProperty("Ipv6Addresses")
    private List<Ipv6AddressRestBean> ipv6Addresses;

    /**
     * Held as text, so it is copied as given with no numeric conversion.
     */
    @JsonProperty("Speed")
    private String speed;

    @JsonProperty("DefaultIpGateway")
    private String defaultIpGateway;

    @JsonProperty("Name")
    private String name;

    /**
     * Like the other Date fields, written in UTC with millisecond precision and a trailing Z; null
     * is left out.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    public Integer getControllerId() {
        return controllerId;
    }

    public void setControllerId(Integer controllerId) {
        this.controllerId = controllerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpSubnet() {
        return ipSubnet;
    }

    public void setIpSubnet(String ipSubnet) {
        this.ipSubnet = ipSubnet;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress2() {
        return macAddress2;
    }

    public void setMacAddress2(String macAddress2) {
        this.macAddress2 = macAddress2;
    }

    public String getMacAddress3() {
        return macAddress3;
    }

    public void setMacAddress3(String macAddress3) {
        this.macAddress3 = macAddress3;
    }

    public String getMacAddress4() {
        return macAddress4;
    }

    public void setMacAddress4(String macAddress4) {
        this.macAddress4 = macAddress4;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getCompState() {
        return compState;
    }

    public void setCompState(String compState) {
        this.compState = compState;
    }

    public List<Ipv6AddressRestBean> getIpv6Addresses() {
        return ipv6Addresses;
    }

    public void setIpv6Addresses(List<Ipv6AddressRestBean> ipv6Addresses) {
        this.ipv6Addresses = ipv6Addresses;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDefaultIpGateway() {
        return defaultIpGateway;
    }

    public void setDefaultIpGateway(String defaultIpGateway) {
        this.defaultIpGateway = defaultIpGateway;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
