/*
 * Mutable holder describing one network interface: a name, a display name, a single IPv4 address,
 * any number of IPv6 addresses and a MAC byte array. Getters for the single-valued fields wrap
 * them in Optional, so a field never set reads as empty rather than null. The IPv6 list starts
 * empty and grows only through addIpv6Address.
 */
package com.velvera.ssm.common.net;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class NetworkAdapter {
    private String name;
    private String displayName;
    private InetAddress ipv4Address;
    private List<InetAddress> ipv6Addresses = new ArrayList<>();
    private byte[] mac;

    public void setName(String name) {
        this.name = name;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Optional<String> getDisplayName() {
        return Optional.ofNullable(displayName);
    }

    public void setIpv4Address(InetAddress ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public Optional<InetAddress> getIpv4Address() {
        return Optional.ofNullable(ipv4Address);
    }

    /**
     * Appends with no duplicate check, so the same address added twice appears twice.
     */
    public void addIpv6Address(InetAddress ipv6Address) {
        this.ipv6Addresses.add(ipv6Address);
    }

    public List<InetAddress> getIpv6Addresses() {
        return this.ipv6Addresses;
    }

    public Optional<byte[]> getMac() {
        return Optional.ofNullable(mac);
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }
}
