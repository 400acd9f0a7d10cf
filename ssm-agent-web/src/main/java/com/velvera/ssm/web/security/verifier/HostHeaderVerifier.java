package com.velvera.ssm.web.security.verifier;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Guards against Host header injection: a Host header is accepted only when its host part names
 * this machine, that is "localhost", the machine's host name (short or canonical) or one of the
 * addresses of its network interfaces. The port, if any, is not checked.
 */
public final class HostHeaderVerifier {

    private static final Logger LOGGER = LoggerFactory.getLogger(HostHeaderVerifier.class);

    private static final HostHeaderVerifier INSTANCE = new HostHeaderVerifier();

    /** The local names are looked up again after this long, so new addresses are picked up. */
    private static final long REFRESH_MILLIS = 60_000L;

    private volatile Set<Object> mLocalNames = Collections.emptySet();
    private volatile long mLoadedAt = 0L;

    private HostHeaderVerifier() { }

    public static HostHeaderVerifier getInstance() {
        return INSTANCE;
    }

    /**
     * @param hostHeader the value of the Host header, e.g. "10.0.0.5:8090" or "[fe80::1]:8090"
     * @return true when the header names this machine; false for a missing or foreign host
     */
    public boolean isValidHostHeader(String hostHeader) {
        String host = toHost(hostHeader);
        if (host == null) {
            return false;
        }
        // An IP literal is compared as an address, so "::1" and "0:0:0:0:0:0:0:1" are the same.
        Object key = host;
        if (host.indexOf(':') >= 0 || host.matches("[0-9.]+")) {
            try {
                key = InetAddress.getByName(host);
            } catch (UnknownHostException e) {
                return false;
            }
        }
        if (getLocalNames(false).contains(key)) {
            return true;
        }
        // An address added since the last lookup is accepted after one fresh lookup.
        boolean valid = getLocalNames(true).contains(key);
        if (!valid) {
            LOGGER.warn("Reject request with invalid Host header: {}", hostHeader);
        }
        return valid;
    }

    /**
     * The host part of a Host header in lower case, without port and IPv6 brackets; null when
     * the header is empty or malformed.
     */
    static String toHost(String hostHeader) {
        if (hostHeader == null) {
            return null;
        }
        String value = hostHeader.trim();
        if (value.isEmpty()) {
            return null;
        }
        String host;
        if (value.startsWith("[")) {
            int end = value.indexOf(']');
            if (end < 0) {
                return null;
            }
            host = value.substring(1, end);
            String rest = value.substring(end + 1);
            if (!rest.isEmpty() && !rest.matches(":\\d{1,5}")) {
                return null;
            }
        } else {
            int colon = value.indexOf(':');
            if (colon >= 0 && colon == value.lastIndexOf(':')) {
                String port = value.substring(colon + 1);
                if (!port.matches("\\d{1,5}")) {
                    return null;
                }
                host = value.substring(0, colon);
            } else {
                // A bare IPv6 address without brackets.
                host = value;
            }
        }
        // A zone id ("fe80::1%eth0") is not part of the comparison.
        int zone = host.indexOf('%');
        if (zone >= 0) {
            host = host.substring(0, zone);
        }
        if (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }
        return host.isEmpty() ? null : host.toLowerCase(Locale.ENGLISH);
    }

    private Set<Object> getLocalNames(boolean forceReload) {
        long now = System.currentTimeMillis();
        if (forceReload || mLocalNames.isEmpty() || now - mLoadedAt > REFRESH_MILLIS) {
            mLocalNames = loadLocalNames();
            mLoadedAt = now;
        }
        return mLocalNames;
    }

    /** Host names as lower-case strings and interface addresses as InetAddress. */
    private static Set<Object> loadLocalNames() {
        Set<Object> names = new HashSet<Object>();
        names.add("localhost");
        try {
            InetAddress local = InetAddress.getLocalHost();
            names.add(local.getHostName().toLowerCase(Locale.ENGLISH));
            names.add(local.getCanonicalHostName().toLowerCase(Locale.ENGLISH));
            names.add(local);
        } catch (UnknownHostException e) {
            LOGGER.debug("Cannot resolve local host name.", e);
        }
        try {
            names.add(InetAddress.getByName("127.0.0.1"));
            names.add(InetAddress.getByName("::1"));
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                names.addAll(Collections.list(nif.getInetAddresses()));
            }
        } catch (SocketException | UnknownHostException e) {
            LOGGER.debug("Cannot list network interfaces.", e);
        }
        return Collections.unmodifiableSet(names);
    }
}
