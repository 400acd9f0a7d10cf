/*
 * Offers host network queries through one eagerly created singleton: local port checks, a few
 * calls passed straight to NetUtils, and discovery of up, physical network adapters. Both
 * adapter-listing methods walk NetworkInterface.getNetworkInterfaces(), keep the interfaces that
 * pass isPhysicalUp, and turn each into a NetworkAdapter with toNetworkAdapter. The Windows
 * variant first narrows the set with a PowerShell query. getNonLinkLocalIpsByAdapterName then
 * takes such a list and groups its non-link-local addresses by adapter name.
 */
package com.velvera.ssm.common.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetUtility {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetUtility.class);

    /**
     * FF02::1 is the IPv6 link-local all-nodes multicast group.
     */
    public static final String MUTICAST_ADDRESS = "FF02::1";

    private static final NetUtility instance = new NetUtility();

    private NetUtility() {
    }

    public static NetUtility get() {
        return instance;
    }

    /**
     * Binds a server socket to the port on the wildcard address and closes it at once. A
     * successful bind returns false, while any IOException, such as the port being already bound
     * or not permitted, returns true and is logged. A port outside 0..65535 raises
     * IllegalArgumentException, which is not caught, and port 0 asks for any free port, so it
     * reports false.
     */
    public boolean isPortUsing(int port) {
        try {
            ServerSocket serverSocket = new ServerSocket(port);
            boolean isUsing = false;
            serverSocket.close();
            return isUsing;
        } catch (IOException e) {
            LOGGER.warn("", e);
            return true;
        }
    }

    public int getAvailablePort() throws IOException {
        // Port 0 lets the OS pick a free ephemeral port. The socket is closed before the number is
        // returned, so the port is not held for the caller.
        try (ServerSocket serverSocket = new ServerSocket(0)) {
            return serverSocket.getLocalPort();
        }
    }

    public String getBoardcastAddress(String hostAddress) throws IOException {
        return NetUtils.getBoardcastAddress(hostAddress);
    }

    public boolean isIpv6(String aIpv6Address) {
        return NetUtils.isIpv6(aIpv6Address);
    }

    public List<String> getLocalNetworkIps() throws IOException {
        return NetUtils.getLocalNetworkIps();
    }

    /**
     * The adapters that are up and have a hardware address, leaving out loopback, virtual and
     * point-to-point interfaces.
     */
    public List<NetworkAdapter> getPhysicalUpNetworkAdapters() throws IOException {
        List<NetworkAdapter> adapters = new ArrayList<>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (isPhysicalUp(ni)) {
                adapters.add(toNetworkAdapter(ni));
            }
        }
        return adapters;
    }

    /**
     * As getPhysicalUpNetworkAdapters, limited to the adapters that Windows lists as physical and
     * up (PowerShell Get-NetAdapter -Physical), matched by their description (Java's display name).
     */
    public List<NetworkAdapter> getWindowsPhysicalUpNetworkAdapters() throws IOException {
        Set<String> descriptions = new HashSet<>();
        ProcessBuilder pb = new ProcessBuilder("powershell.exe", "-NoProfile", "-NonInteractive", "-Command",
                "Get-NetAdapter -Physical | Where-Object { $_.Status -eq 'Up' } | ForEach-Object { $_.InterfaceDescription }");
        // Merging stderr into stdout means error text lands in descriptions too, which is why that
        // set is quoted in the exit-code message below. The single stream is drained to end of
        // file before waiting, so the process cannot block on a full output pipe.
        pb.redirectErrorStream(true);
        Process process = pb.start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only trimmed, non-blank lines are kept, and the set collapses repeated
                // descriptions.
                if (!line.trim().isEmpty()) {
                    descriptions.add(line.trim());
                }
            }
        }
        try {
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("Get-NetAdapter did not finish in time");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into an IOException, so
            // callers can still see it.
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while listing network adapters", e);
        }
        if (process.exitValue() != 0) {
            throw new IOException("Get-NetAdapter failed with exit code " + process.exitValue() + ": " + descriptions);
        }
        List<NetworkAdapter> adapters = new ArrayList<>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Matching is by trimmed display name against the PowerShell descriptions, and
            // isPhysicalUp still applies. An interface whose display name is null is skipped.
            if (ni.getDisplayName() != null && descriptions.contains(ni.getDisplayName().trim()) && isPhysicalUp(ni)) {
                adapters.add(toNetworkAdapter(ni));
            }
        }
        return adapters;
    }

    /**
     * Adapter display name (or name) to its IPv4 and IPv6 addresses without the link-local ones,
     * in adapter order; adapters with no such address are left out.
     */
    public Map<String, List<String>> getNonLinkLocalIpsByAdapterName(List<NetworkAdapter> networkAdapters) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        for (NetworkAdapter adapter : networkAdapters) {
            List<InetAddress> addresses = new ArrayList<>();
            adapter.getIpv4Address().ifPresent(addresses::add);
            addresses.addAll(adapter.getIpv6Addresses());
            List<String> ips = new ArrayList<>();
            for (InetAddress address : addresses) {
                if (address != null && !address.isLinkLocalAddress()) {
                    ips.add(NetUtils.escapeScope(address.getHostAddress()));
                }
            }
            if (ips.isEmpty()) {
                continue;
            }
            // Falls back from display name to name to the empty string. computeIfAbsent lets
            // adapters that share a name append to one list instead of replacing each other's
            // entries.
            String name = adapter.getDisplayName().orElse(adapter.getName().orElse(""));
            result.computeIfAbsent(name, k -> new ArrayList<>()).addAll(ips);
        }
        return result;
    }

    private static boolean isPhysicalUp(NetworkInterface ni) throws IOException {
        // The flag checks run first. An interface that passes them must also report a hardware
        // address, and a null or empty one rejects it.
        if (!ni.isUp() || ni.isLoopback() || ni.isVirtual() || ni.isPointToPoint()) {
            return false;
        }
        byte[] mac = ni.getHardwareAddress();
        return mac != null && mac.length > 0;
    }

    private static NetworkAdapter toNetworkAdapter(NetworkInterface ni) throws IOException {
        NetworkAdapter adapter = new NetworkAdapter();
        adapter.setName(ni.getName());
        adapter.setDisplayName(ni.getDisplayName());
        adapter.setMac(ni.getHardwareAddress());
        // Only the first IPv4 address in enumeration order is kept and later ones are dropped;
        // every IPv6 address is added.
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
            if (address instanceof Inet4Address) {
                if (!adapter.getIpv4Address().isPresent()) {
                    adapter.setIpv4Address(address);
                }
            } else if (address instanceof Inet6Address) {
                adapter.addIpv6Address(address);
            }
        }
        return adapter;
    }

}
