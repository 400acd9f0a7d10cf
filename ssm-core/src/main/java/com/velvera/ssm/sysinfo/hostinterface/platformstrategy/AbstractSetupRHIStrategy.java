/*
 * Gives set-up strategies a test of whether the Redfish service address lies on a local link.
 * Every interface that is up and not loopback is scanned. Each of its addresses is compared bit by
 * bit with the service address, over the prefix taken from the service mask. Lookup errors are
 * logged and reported as no match.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared checks: whether a local network interface is up in the subnet of the Redfish service.
 */
public abstract class AbstractSetupRHIStrategy implements SetupRHIStrategy {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSetupRHIStrategy.class);

    /**
     * @return the local interface whose address is in the service subnet, if one is up
     */
    protected Optional<NetworkInterface> findInterfaceInServiceSubnet(RedfishHostInterface rhi) {
        try {
            InetAddress service = InetAddress.getByName(rhi.getServiceIp());
            // Without a usable mask the prefix is the full address width, so only an interface
            // holding exactly the service address matches.
            int prefix = toPrefixLength(rhi.getServiceIpMask(), service instanceof Inet4Address ? 32 : 128);
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nic.isUp() || nic.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress address : nic.getInterfaceAddresses()) {
                    if (sameSubnet(address.getAddress(), service, prefix)) {
                        return Optional.of(nic);
                    }
                }
            }
        } catch (UnknownHostException | SocketException e) {
            LOGGER.warn("Cannot look up the network interfaces for {}: {}", rhi.getServiceIp(), e.getMessage());
        }
        return Optional.empty();
    }

    /**
     * Counts the leading one bits of a dotted mask; an empty or unreadable mask gives the default.
     */
    protected static int toPrefixLength(String mask, int defaultPrefix) {
        if (mask == null || mask.isEmpty()) {
            return defaultPrefix;
        }
        try {
            byte[] bytes = InetAddress.getByName(mask).getAddress();
            int prefix = 0;
            for (byte b : bytes) {
                prefix += Integer.bitCount(b & 0xff);
            }
            // A prefix of 0 would match every address, so an all-zero mask falls back to the
            // default.
            return prefix == 0 ? defaultPrefix : prefix;
        } catch (UnknownHostException e) {
            return defaultPrefix;
        }
    }

    private static boolean sameSubnet(InetAddress a, InetAddress b, int prefix) {
        byte[] x = a.getAddress();
        byte[] y = b.getAddress();
        // An IPv4 and an IPv6 address have 4 and 16 bytes, so they never match.
        if (x.length != y.length) {
            return false;
        }
        // A prefix above the address width is capped, so a mask longer than the address cannot
        // index past the array.
        int bits = Math.min(prefix, x.length * 8);
        for (int i = 0; i < bits; i++) {
            // This selects bit i of the address. With prefix 20, bytes 0 and 1 are compared fully,
            // and byte 2 only under masks 0x80, 0x40, 0x20 and 0x10.
            int mask = 0x80 >> (i % 8);
            if ((x[i / 8] & mask) != (y[i / 8] & mask)) {
                return false;
            }
        }
        return true;
    }
}
