/*
 * Lists the host's network interfaces through java.net, drops loopback, virtual and point-to-point
 * ones, and turns each remaining interface into a NetworkAdapter holding its addresses, host
 * names, hyphen-joined MAC, display name and name. getNetworkAdapters drives the loop and hands
 * each accepted interface to packNetworkAdapter, which also prints diagnostics to standard output.
 * getSubmask and getIPv4LocalNetMask stand apart: one reads an address's prefix length, the other
 * turns a prefix length into a dotted IPv4 mask.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.net.NetUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class NetworkUtil {

    /**
     * Runs the enumeration only for its printed output and discards the returned list.
     */
    public static void main(String[] args) {
        getNetworkAdapters();
    }

    public static List<NetworkAdapter> getNetworkAdapters() {
        List<NetworkAdapter> networkAdapters = new LinkedList<NetworkAdapter>();
        Enumeration<NetworkInterface> nifs;
        try {
            nifs = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            // A failure to enumerate interfaces yields an empty list instead of an exception.
            return networkAdapters;
        }
        while (nifs.hasMoreElements()) {
            NetworkInterface ni = nifs.nextElement();
            System.out.println("ni = " + ni);
            if (!isValid(ni))
                continue;
            networkAdapters.add(packNetworkAdapter(ni));

        }
        return networkAdapters;
    }

    private static NetworkAdapter packNetworkAdapter(NetworkInterface ni) {
        Enumeration<InetAddress> addrs = ni.getInetAddresses();
        NetworkAdapter adapter = new NetworkAdapter();
        List<String> ipAddresses = new LinkedList<String>();
        List<String> hostNames = new LinkedList<String>();
        while (addrs.hasMoreElements()) {
            InetAddress addr = addrs.nextElement();
            if (addr instanceof Inet4Address) {
                // Each IPv4 address overwrites the previous one, so with several the adapter keeps
                // the last one enumerated, while ipAddresses still collects every address.
                adapter.setIpV4Address(addr.getHostAddress());
            } else if (addr instanceof Inet6Address) {
                adapter.setIpV6Address(addr.getHostAddress());
            }
            ipAddresses.add(addr.getHostAddress());
            // InetAddress.getHostName may do a reverse name lookup, so this line can be slow per
            // address.
            hostNames.add(addr.getHostName());
        }
        // A SocketException while reading the hardware address becomes null, which the formatter
        // turns into an empty string.
        adapter.setMacAddress(getFormatedMacAddress(getGetHardwareAddress(ni)));
        adapter.setIpAddresses(ipAddresses);
        adapter.setHostNames(hostNames);
        adapter.setDescription(ni.getDisplayName());
        adapter.setName(ni.getName());
        System.out.println("===================");
        System.out.println("getMacAddress:" + adapter.getMacAddress());
        System.out.println("getDescription:" + adapter.getDescription());
        System.out.println("getName:" + adapter.getName());
        System.out.println("getHostNames:" + adapter.getHostNames());
        System.out.println("getIpV4Address:" + adapter.getIpV4Address());
        System.out.println("getIpV6Address:" + adapter.getIpV6Address());
        try {
            // The broadcast address is only printed; any exception here is printed and the adapter
            // is still returned.
            System.out.println("Broadcast = " + NetUtils.getBoardcastAddress(adapter.getIpV4Address()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adapter;
    }

    private static boolean isValid(NetworkInterface ni) {
        try {
            if (ni.isLoopback() || ni.isVirtual() || ni.isPointToPoint()) {
                return false;
            } else
                return true;
        } catch (SocketException e) {
            // An interface whose flags cannot be read is treated as invalid and skipped.
            return false;
        }
    }

    private static byte[] getGetHardwareAddress(NetworkInterface ni) {
        try {
            return ni.getHardwareAddress();
        } catch (SocketException e) {
            return null;
        }
    }

    private static String getFormatedMacAddress(byte[] macAddress) {
        StringBuilder bf = new StringBuilder();
        if (null == macAddress || macAddress.length == 0) {
            return "";
        }
        // Stopping one byte short lets the last byte be appended without a trailing hyphen, so six
        // bytes give six byteToHex pieces joined by five hyphens.
        for (int i = 0; i < macAddress.length - 1; i++) {
            bf.append(Converter.byteToHex(macAddress[i]));
            bf.append("-");
        }
        bf.append(Converter.byteToHex(macAddress[macAddress.length - 1]));
        return bf.toString();
    }

    public static short getSubmask(NetworkInterface ni, InetAddress address) {
        short subNetMask = 0;
        for (InterfaceAddress iAddrs : ni.getInterfaceAddresses()) {
            // Returns 0 when the address is not among the interface's addresses; if it matches
            // more than once, the last match wins.
            if (iAddrs.getAddress().equals(address)) {
                subNetMask = iAddrs.getNetworkPrefixLength();
            }

            System.out.println("getNetworkPrefixLength = " + iAddrs.getNetworkPrefixLength());
            System.out.println("getBroadcast = " + iAddrs.getBroadcast());
            System.out.println("getAddress = " + iAddrs.getAddress().getHostAddress());
        }

        return subNetMask;
    }

    public static InetAddress getIPv4LocalNetMask(InetAddress address, int netMaskAddress) {
        try {
            // Only the top bit set corresponds to a prefix length of 1; each further shift adds
            // one more leading one bit.
            int shift = 0x80000000;

            // arithmetic shift fills in one bits, giving a mask with the requested prefix length
            for (int i = netMaskAddress - 1; i > 0; i--) {
                shift = shift >> 1;
            }

            // Each octet is taken by shifting and masking with 0xff; for prefix 24 the loop runs
            // 23 times, giving 0xFFFFFF00 and thus 255.255.255.0.
            return InetAddress.getByName(Integer.toString((shift >> 24) & 0xff) + "." + Integer.toString((shift >> 16) & 0xff) + "."
                    + Integer.toString((shift >> 8) & 0xff) + "." + Integer.toString(shift & 0xff));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null, so callers must check the result.
            return null;
        }
    }
}
