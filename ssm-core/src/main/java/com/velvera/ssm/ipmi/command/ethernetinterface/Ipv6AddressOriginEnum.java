/*
 * Lists the IPv6 address origins, each paired with a display string, and parses such a string back
 * into its constant.
 */
package com.velvera.ssm.ipmi.command.ethernetinterface;

public enum Ipv6AddressOriginEnum {
    STATIC("Static"),
    DHCP_V6("DHCPv6"),
    LINK_LOCAL("LinkLocal"),
    SLAAC("SLAAC"),
    UNKNOWN("UNKNOWN");

    private final String value;

    Ipv6AddressOriginEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * parse address origin.
     *
     * @param addressOrigin String.
     * @return {@link Ipv6AddressOriginEnum}.
     */
    public static Ipv6AddressOriginEnum parseAddressOrigin(String addressOrigin) {
        // Matches display values without regard to case, so "dhcpv6" gives DHCP_V6; null or
        // unmatched input returns UNKNOWN.
        for (Ipv6AddressOriginEnum addrOrigin : Ipv6AddressOriginEnum.values()) {
            if (addrOrigin.getValue().equalsIgnoreCase(addressOrigin)) {
                return addrOrigin;
            }
        }
        return UNKNOWN;
    }
}
