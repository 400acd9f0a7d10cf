/*
 * Defines thirty network adapter attributes. Each has a display label and an odd index, rising by
 * two from 1 to 59, and a name is derived from the label by removing its spaces.
 */
package com.velvera.ssm.sysinfo.element.networkadapter;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum NetworkAdapterEnum
        implements IAttribute {
    DESCRIPTION("Description", 1),
    MAC_ADDRESS("MAC Address", 3),
    IP_ADDRESS("IP Address", 5),
    IP_SUBNET("IP Subnet", 7),
    DEFAULT_IP_GATEWAY("Default IP Gateway", 9),
    DHCP_ENABLED("DHCP Enabled", 11),
    DHCP_LEASE_EXPIRE("DHCP Lease Expires", 13),
    DHCP_LEASE_OBTAINED("DHCP Lease Obtained", 15),
    DHCP_SERVER("DHCP Server", 17),
    DNS_DOMAIN("DNS Domain", 19),
    DNS_DOMAIN_SEARCH_ORDER("DNS Domain Suffix Search Order", 21),
    DNS_WINS("DNS Enabled For WINS Resolution", 23),
    DNS_HOST_NAME("DNS Host Name", 25),
    DNS_SERVER_SEARCH_ORDER("DNS Server Search Order", 27),
    IPV6_ADDRESS("IPv6 Address", 29),
    SERIAL_NUMBER("Serial Number", 31),
    PART_NUMBER("Part Number", 33),
    MAC_ADDRESS2("MAC Address2", 35),
    SLOT_LOCATION("Slot Location", 37),
    SLOT_TYPE("Slot Type", 39),
    MAC_ADDRESS3("MAC Address3", 41),
    MAC_ADDRESS4("MAC Address4", 43),
    /**
     * These labels are already written in capitals and have no spaces, so getName returns them
     * unchanged; for example, "COMP_STATE" stays "COMP_STATE".
     */
    NAME("NAME", 45),
    SPEED("SPEED", 47),
    COMP_STATE("COMP_STATE", 49),
    HEALTH("HEALTH", 51),
    HEALTH_ROLLUP("HEALTH_ROLLUP", 53),
    CONTROLLER_ID("ControllerID", 55),
    MANUFACTURER("Manufacturer", 57),
    MODEL("Model", 59);

    private final String mDisplayName;
    private final int mIndex;

    NetworkAdapterEnum(String aDisplayName,
                       int aIndex) {
        mDisplayName = aDisplayName;
        mIndex = aIndex;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public String getName() {
        // No current label contains "(", so every constant takes the space-stripping branch. For
        // example, "DNS Server Search Order" becomes "DNSServerSearchOrder".
        if (-1 != this.getDisplayName().indexOf("(")) {
            return this.filterUnitInName();
        }

        return this.getDisplayName().replace(" ", "").trim();
    }

    /**
     * Keeps only the text before the first "(", which drops a trailing unit, and then removes the
     * spaces.
     */
    private String filterUnitInName() {
        return this.getDisplayName().substring(0, this.getDisplayName().indexOf("(")).replace(" ", "").trim();
    }
}
