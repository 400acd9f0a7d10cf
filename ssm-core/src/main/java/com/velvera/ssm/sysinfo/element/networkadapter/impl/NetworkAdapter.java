/*
 * Holds one adapter's values for the parsers to fill and read: single strings for name, addresses
 * and DHCP settings, plus lists of addresses and host names; each setter stores exactly what it is
 * given, with no checks or conversion.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import java.util.List;
import com.velvera.ssm.sysinfo.core.IElement;

/**
 * Plain holder for one network adapter as the OS tools report it; every field stays null until its setter is called.
 */
public class NetworkAdapter implements IElement
{
    private String name;
    private String description;
    private String macAddress;
    /**
     * The single IPv4, IPv6 and subnet fields are separate from ipAddresses, so setting one never
     * updates the other.
     */
    private String ipV4Address;
    private String ipV6Address;
    private String ipSubnet;
    private String defaultIpGateway;
    /**
     * DHCP state is kept as text rather than a boolean, holding whatever string was set.
     */
    private String dhcpEnabled;
    private String dhcpServer;
    /**
     * The lists are stored by reference: setIpAddresses and setHostNames keep the caller's list
     * and the getters return that same list, so later changes by either side show through both.
     */
    private List<String> ipAddresses;
    private List<String> hostNames;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * The Linux adapter row reads the MAC, IPv4, subnet and IPv6 getters, each through fVal, and
     * uses empty text instead when no adapter matched the slot.
     */
    public String getMacAddress()
    {
        return macAddress;
    }

    public void setMacAddress(String macAddress)
    {
        this.macAddress = macAddress;
    }

    public String getIpV4Address()
    {
        return ipV4Address;
    }

    public void setIpV4Address(String ipV4Address)
    {
        this.ipV4Address = ipV4Address;
    }

    public String getIpV6Address()
    {
        return ipV6Address;
    }

    public void setIpV6Address(String ipV6Address)
    {
        this.ipV6Address = ipV6Address;
    }

    public String getIpSubnet()
    {
        return ipSubnet;
    }

    public void setIpSubnet(String ipSubnet)
    {
        this.ipSubnet = ipSubnet;
    }

    public String getDefaultIpGateway()
    {
        return defaultIpGateway;
    }

    public void setDefaultIpGateway(String defaultIpGateway)
    {
        this.defaultIpGateway = defaultIpGateway;
    }

    public String getDhcpEnabled()
    {
        return dhcpEnabled;
    }

    public void setDhcpEnabled(String dhcpEnabled)
    {
        this.dhcpEnabled = dhcpEnabled;
    }

    public String getDhcpServer()
    {
        return dhcpServer;
    }

    public void setDhcpServer(String dhcpServer)
    {
        this.dhcpServer = dhcpServer;
    }

    public List<String> getIpAddresses()
    {
        return ipAddresses;
    }

    public void setIpAddresses(List<String> ipAddresses)
    {
        this.ipAddresses = ipAddresses;
    }

    public List<String> getHostNames()
    {
        return hostNames;
    }

    public void setHostNames(List<String> hostNames)
    {
        this.hostNames = hostNames;
    }
}
