package com.velvera.ssm.redfish.client;

import org.apache.http.client.config.RequestConfig;

/**
 * Timeouts of the shared Redfish HTTP client.
 */
public final class RedfishRequestConfig {
    /**
     * How long a request may wait for a pooled connection.
     */
    public static final int CONNECTION_REQUEST_TIMEOUT_MS = 120000;
    public static final int CONNECT_TIMEOUT_MS = 5000;
    public static final int SOCKET_TIMEOUT_MS = 60000;

    private RedfishRequestConfig() {
    }

    public static RequestConfig getDefault() {
        return RequestConfig.custom()
                .setConnectionRequestTimeout(CONNECTION_REQUEST_TIMEOUT_MS)
                .setConnectTimeout(CONNECT_TIMEOUT_MS)
                .setSocketTimeout(SOCKET_TIMEOUT_MS)
                .build();
    }
}
