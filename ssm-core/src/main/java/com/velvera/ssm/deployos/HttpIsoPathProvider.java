/*
 * Builds an ISO URL from protocol, address, port and path set through the nested Builder. Each
 * build copies the Builder's current values into a new provider, and getIsoUrlPath formats them on
 * every call.
 */
package com.velvera.ssm.deployos;

import com.velvera.ssm.common.net.NetUtils;

public class HttpIsoPathProvider implements IsoPathProvider {

    private String serverProtocol;
    private String serverAddress;
    private String serverPort;
    private String isoPath;

    @Override
    public String getIsoUrlPath() {
        return String.format("%s://%s:%s/%s", serverProtocol, serverAddress, serverPort, isoPath);
    }

    public static Builder custom() {
        return new Builder();
    }

    public static class Builder {

        private static final String DEFAULT_HTTP_PROTOCOL = "http";

        private String serverProtocol = DEFAULT_HTTP_PROTOCOL;
        private String serverAddress;
        private String serverPort;
        private String isoPath;

        public Builder setProtocol(String protocol) {
            this.serverProtocol = protocol;
            return this;
        }

        public Builder setAddress(String address) {
            // IPv6 literals are rewritten by NetUtils.escapeIpv6Address before being stored, since
            // the address sits directly before the colon and port in the URL.
            if (NetUtils.isIpv6(address)) {
                this.serverAddress = NetUtils.escapeIpv6Address(address);
            } else {
                this.serverAddress = address;
            }
            return this;
        }

        public Builder setPort(String port) {
            this.serverPort = port;
            return this;
        }

        public Builder setIsoPath(String isoPath) {
            this.isoPath = isoPath;
            return this;
        }

        public IsoPathProvider build() {
            HttpIsoPathProvider provider = new HttpIsoPathProvider();
            provider.serverProtocol = this.serverProtocol;
            provider.serverAddress = this.serverAddress;
            provider.serverPort = this.serverPort;
            provider.isoPath = this.isoPath;

            return provider;
        }
    }
}
