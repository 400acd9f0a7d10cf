/*
 * Supplies one shared Apache RequestConfig for call-home REST calls, computed when the class is
 * first loaded from three system properties with millisecond fallbacks.
 */
package com.velvera.ssm.callhome.core.notification;

import org.apache.http.client.config.RequestConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallhomeRestRequestConfig extends RequestConfig {
    private static final Logger logger = LoggerFactory.getLogger(CallhomeRestRequestConfig.class);

    /**
     * Defaults in milliseconds: 120 s socket read, 10 s connect, and 10 s to lease a pooled
     * connection.
     */
    private static final int DEFAULT_SOCKET_TIMEOUT = 120_000;
    private static final int DEFAULT_CONNECT_TIMEOUT = 10_000;
    private static final int DEFAULT_CONNECTION_REQUEST_TIMEOUT = 10_000;

    private static final String KEY_CONNECTION_REQUEST_TIMEOUT = "callhome.rest.request.connectionRequestTimeout";
    private static final String KEY_CONNECT_TIMEOUT = "callhome.rest.request.connectTimeout";
    private static final String KEY_SOCKET_TIMEOUT = "callhome.rest.request.socketTimeout";

    public static final RequestConfig DEFAULT;

    static {
        // Evaluated once at class load; property changes made later are not seen.
        DEFAULT = initDefault();
    }

    private static RequestConfig initDefault() {
        int connectionRequestTimeout = getProp(KEY_CONNECTION_REQUEST_TIMEOUT, DEFAULT_CONNECTION_REQUEST_TIMEOUT);
        int connectTimeout = getProp(KEY_CONNECT_TIMEOUT, DEFAULT_CONNECT_TIMEOUT);
        int socketTimeout = getProp(KEY_SOCKET_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);

        logger.debug("callhome.rest.request.config, connectionRequestTimeout={}, connectTimeout={}, socketTimeout={}",
                connectionRequestTimeout, connectTimeout, socketTimeout);
        return RequestConfig.custom()
                .setConnectionRequestTimeout(connectionRequestTimeout)
                .setSocketTimeout(socketTimeout)
                .setConnectTimeout(connectTimeout)
                .build();
    }

    /**
     * Only an absent property falls back to the default; a non-numeric value makes parseInt throw,
     * which during static initialization fails loading of the class. Example:
     * -Dcallhome.rest.request.socketTimeout=60000 gives a 60000 ms socket timeout.
     */
    private static int getProp(String key, int defaultVal) {
        String value = System.getProperty(key);
        if (value == null) {
            return defaultVal;
        }
        return Integer.parseInt(value);
    }
}
