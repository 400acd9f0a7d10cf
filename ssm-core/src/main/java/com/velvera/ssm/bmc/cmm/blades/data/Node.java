/*
 * Plain mutable data holder with getters and setters and no checks. The two address lists start
 * empty; the id and MAC start null.
 */
package com.velvera.ssm.bmc.cmm.blades.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The BMC network of one node of a blade: node id, MAC and its IPv4 and IPv6 addresses.
 */
public class Node {
    /**
     * Boxed, so an unset node id reads as null rather than 0.
     */
    private Integer nodeId;
    private String mac;
    /**
     * Each list may hold any number of addresses. The getters return these stored lists
     * themselves, so additions by callers change this node.
     */
    private List<String> ipv4Address = new ArrayList<>();
    private List<String> ipv6Address = new ArrayList<>();

    public Integer getNodeId() {
        return nodeId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public List<String> getIpv4Address() {
        return ipv4Address;
    }

    public void setIpv4Address(List<String> ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public List<String> getIpv6Address() {
        return ipv6Address;
    }

    public void setIpv6Address(List<String> ipv6Address) {
        this.ipv6Address = ipv6Address;
    }
}
