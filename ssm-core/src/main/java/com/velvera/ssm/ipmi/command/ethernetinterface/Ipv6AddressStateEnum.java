package com.velvera.ssm.ipmi.command.ethernetinterface;

/**
 * Address status of an IPv6 address (IPMI v2.0 LAN parameters 56/59, address status byte).
 */
public enum Ipv6AddressStateEnum {
    PREFERRED("Preferred"),
    DEPRECATED("Deprecated"),
    DISABLED("Disabled"),
    TENTATIVE("Tentative"),
    FAILED("Failed");

    private final String value;

    Ipv6AddressStateEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
