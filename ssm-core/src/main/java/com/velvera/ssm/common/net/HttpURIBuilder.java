package com.velvera.ssm.common.net;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Builds a root URI "scheme://host[:port][path]". The scheme defaults to https; an IPv6 host is put
 * in brackets (its %scope suffix dropped); no port means the scheme's default.
 */
public class HttpURIBuilder {

    private String scheme = "https";
    private String host;
    private Integer port;
    private String path;

    private HttpURIBuilder() {
    }

    public static HttpURIBuilder custom() {
        return new HttpURIBuilder();
    }

    public HttpURIBuilder withScheme(String aScheme) {
        this.scheme = aScheme;
        return this;
    }

    public HttpURIBuilder withHost(String aHost) {
        this.host = aHost;
        return this;
    }

    /**
     * Null or a value below 1 means the scheme's default port.
     */
    public HttpURIBuilder withPort(Integer aPort) {
        this.port = aPort;
        return this;
    }

    public HttpURIBuilder withPath(String aPath) {
        this.path = aPath;
        return this;
    }

    /**
     * @throws IllegalArgumentException when the host is missing or the parts make no valid URI
     */
    public URI build() {
        if (host == null || host.trim().isEmpty()) {
            throw new IllegalArgumentException("The host of the URI is missing");
        }
        String h = NetUtils.escapeIpv6Address(NetUtils.escapeScope(host.trim()));
        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append("://").append(h);
        if (port != null && port > 0) {
            sb.append(':').append(port);
        }
        if (path != null && !path.isEmpty()) {
            if (!path.startsWith("/")) {
                sb.append('/');
            }
            sb.append(path);
        }
        try {
            return new URI(sb.toString());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
