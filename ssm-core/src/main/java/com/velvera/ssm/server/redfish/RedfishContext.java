/*
 * Holds the REST port and the server address used to build absolute http URLs for Redfish
 * endpoints; IPv6 addresses are escaped.
 */
package com.velvera.ssm.server.redfish;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;

public class RedfishContext {
    private int restPort;
    private volatile String serverAddress = null;

    public void setRestPort(int port) {
        restPort = port;
    }

    public int getPort() {
        return restPort;
    }

    public String getURL(String URI) {
        // The port is 0 until setRestPort is called.
        return StringUtil.apendStrings("http://", getServerAddress(), ":", restPort, URI);
    }

    private String getServerAddress() {
        // The address is fetched only while none is set; the volatile field makes a value from
        // setServerAddress visible to other threads, and after that no fetch happens.
        if (serverAddress == null) {
            serverAddress = NetUtils.escapeIpv6Address(ServerAddressUtil.fetchAddress());
        }
        return serverAddress;
    }

    public void setServerAddress(String address) {
        serverAddress = NetUtils.escapeIpv6Address(address);
    }
}
