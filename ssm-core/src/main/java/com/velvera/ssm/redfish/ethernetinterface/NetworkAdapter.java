/*
 * Carries the values of one Redfish EthernetInterface as plain mutable fields, each with its
 * getter and setter. Nothing is checked or converted, so every field stays null until its setter
 * runs. The one exception is the IPv6 list, which starts empty and grows only through
 * addIpv6Address. State and Health are the enum types the file imports, filled from the
 * interface's Status.
 */
package com.velvera.ssm.redfish.ethernetinterface;

import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.State;

import java.util.ArrayList;
import java.util.List;

/**
 * One network interface of the system, read from its Redfish EthernetInterface.
 */
public class NetworkAdapter {
    private String oid;
    private String name;
    private String description;
    private String macAddress;
    private String ipV4Address;
    private String ipSubnet;
    private String defaultIpGateway;
    /**
     * Created empty with the object so addIpv6Address can append without a prior setter; there is
     * no setter, and duplicates are kept in the order added.
     */
    private List<String> ipV6Addresses = new ArrayList<>();
    private String speed;
    private State state;
    private Health health;
    /**
     * The Redfish HealthRollup: the health of the interface together with what it depends on,
     * where health covers the interface alone.
     */
    private Health healthRollup;

    /**
     * The "@odata.id" of the interface.
     */
    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getIpV4Address() {
        return ipV4Address;
    }

    public void setIpV4Address(String ipV4Address) {
        this.ipV4Address = ipV4Address;
    }

    public String getIpSubnet() {
        return ipSubnet;
    }

    public void setIpSubnet(String ipSubnet) {
        this.ipSubnet = ipSubnet;
    }

    public String getDefaultIpGateway() {
        return defaultIpGateway;
    }

    public void setDefaultIpGateway(String defaultIpGateway) {
        this.defaultIpGateway = defaultIpGateway;
    }

    /**
     * Returns the field itself, not a copy, so a caller that adds to or clears this list changes
     * the adapter.
     */
    public List<String> getIpV6Addresses() {
        return ipV6Addresses;
    }

    public void addIpv6Address(String address) {
        ipV6Addresses.add(address);
    }

    /**
     * Link speed, e.g. "1000 Mbps"; "" when unknown.
     */
    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Health getHealth() {
        return health;
    }

    public void setHealth(Health health) {
        this.health = health;
    }

    public Health getHealthRollup() {
        return healthRollup;
    }

    public void setHealthRollup(Health healthRollup) {
        this.healthRollup = healthRollup;
    }
}
