package com.velvera.ssm.common.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a process-wide single instance, obtained through get().
 */
public class NetUtility {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetUtility.class);

    /**
     * This is the IPv6 link-local all-nodes multicast group.
     */
    public static final String MUTICAST_ADDRESS = "FF02::1";

    private static final NetUtility instance = new NetUtility();

    private NetUtility() {
    }

    public static NetUtility get() {
        return instance;
    }

    /**
     * Any IOException, not only an address already bound, reports the port as in use. A port
     * outside 0-65535 throws IllegalArgumentException, which is not caught here.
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
        // Port 0 lets the OS choose. The socket closes on return, so the port is free but not held
        // for the caller.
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

}
