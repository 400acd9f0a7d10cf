package com.velvera.ssm.redfish.utils;

import com.velvera.ssm.common.net.NetUtils;

import java.net.URI;

/**
 * Service roots of BMC Redfish services.
 */
public final class RedfishURIUtil {
    public static final String SCHEME = "https";
    public static final int DEFAULT_PORT = 443;

    private RedfishURIUtil() {
    }

    /**
     * "https://address" (IPv6 addresses in brackets), on the default HTTPS port.
     */
    public static URI getRootService(String address) {
        return URI.create(SCHEME + "://" + NetUtils.escapeIpv6Address(address));
    }

    /**
     * "https://address:port"; a port of 0 or less, or the default one, is left out.
     */
    public static URI getRootService(String address, int port) {
        if (port <= 0 || port == DEFAULT_PORT) {
            return getRootService(address);
        }
        return URI.create(SCHEME + "://" + NetUtils.escapeIpv6Address(address) + ":" + port);
    }
}
