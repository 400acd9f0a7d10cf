/*
 * Builds RedfishClient instances, one base URI at a time, by layering optional wrappers over a
 * core HTTP client. The builder owns one SessionStore that is shared by every client it creates.
 * When the store drops a session, its removal listener sends a DELETE for that session to the BMC.
 * Builder.build picks the shared or a per-timeout HTTP client and chooses Basic or session
 * authentication from a feature flag. It then wraps the result for retrying, logging and caching,
 * in that order.
 */
package com.velvera.ssm.redfish.client;

import com.google.common.cache.RemovalListener;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.velvera.ssm.bmc.CoreConfig;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.HttpClientFeature;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.session.SessionStore;

import java.net.URI;

import javax.ws.rs.client.Client;

import org.apache.http.client.config.RequestConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishClientBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishClientBuilder.class);
    private final SessionStore sessionStore;
    private HttpClientProvider httpClientProvider;

    public RedfishClientBuilder(HttpClientProvider httpClientProvider) {
        this.httpClientProvider = httpClientProvider;
        // The store is created once here and handed to every session client this builder makes,
        // with the listener below and a cleaner thread count from CoreConfig.
        this.sessionStore = SessionStore.newInstance(
                httpClientProvider,
                new SessionRemoveListenerProvider().create(),
                CoreConfig.getSharedSessionSleanerThreadSize());
    }

    public Builder newInstance(URI baseUri) {
        return new Builder(baseUri);
    }

    /**
     * Inner rather than static, so each Builder uses the enclosing instance's SessionStore and
     * HttpClientProvider.
     */
    public class Builder {

        private URI baseUri;
        Builder(URI baseUri) {
            this.baseUri = baseUri;
        }

        /**
         * These apply unless withBmcId or withBmcPasswd is called.
         */
        private String bmcId = "ADMIN";
        private String bmcPasswd = "ADMIN";
        private boolean retryable = false;
        private boolean cacheable = false;
        /**
         * Zero, the default, selects the shared client from getClient(); any other value gets a
         * dedicated client.
         */
        private int socketTimeout;

        public Builder retryable() {
            this.retryable = true;
            return this;
        }

        public Builder cacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public Builder withBmcId(String id) {
            bmcId = id;
            return this;
        }

        public Builder withBmcPasswd(String passwd) {
            bmcPasswd = passwd;
            return this;
        }

        /**
         * Milliseconds, as passed to RequestConfig.setSocketTimeout.
         */
        public Builder withSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public RedfishClient build() {
            RedfishClient redfishClient;
            Client client = null;
            // Each build with a nonzero timeout creates a new client: 120000 ms to get a pooled
            // connection, 5000 ms to connect, and the given socket timeout.
            if (socketTimeout != 0) {
                RequestConfig config = RequestConfig.custom()
                        .setConnectionRequestTimeout(120000)
                        .setSocketTimeout(socketTimeout)
                        .setConnectTimeout(5000)
                        .build();
                client = httpClientProvider.getClient(config);
            } else {
                client = httpClientProvider.getClient();
            }

            RedfishHttpClient refishHttpClient = null;
            // Basic authentication is used only when the flag is set; otherwise the session client
            // shares this builder's SessionStore.
            if (Features.isEnabled(HttpClientFeature.BASIC_HTTP_CLIENT_ENABLE)) {
                refishHttpClient = new RedfishBasicHttpClient(baseUri, bmcId, bmcPasswd, client);
            } else {
                refishHttpClient = new RedfishSessionHttpClient(baseUri, bmcId, bmcPasswd, client, sessionStore);
            }
            redfishClient = new RedfishClientImpl(refishHttpClient);

            // Each wrapper takes the previous client, so with all three enabled a call passes
            // cache, then logger, then retry, then the core client.
            if (retryable) {
                redfishClient = new RedfishClientWithRetrying(redfishClient).setBaseUri(baseUri);
            }
            if (Features.isEnabled(HttpClientFeature.HTTP_LOGGER_ENABLE)) {
                redfishClient = new RedfishLoggerClient(redfishClient);
            }
            if (cacheable) {
                redfishClient = new RedfishCachedClient(redfishClient);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(">>> Query by {}: {}", "refishHttpClient", refishHttpClient);
            }
            return redfishClient;
        }
    }

    class SessionRemoveListenerProvider {
        /**
         * Runs when the store removes an entry keyed by base URI. It builds a one-off delete
         * client on the shared HTTP client and deletes the session under the sessions collection;
         * for example, session id 'abc' gives '/redfish/v1/SessionService/Sessions/abc'. A failed
         * delete is only logged at debug level and not rethrown.
         */
        RemovalListener<String, RedfishSessionCredential> create() {
            return notification -> {
                String baseUri = notification.getKey();
                RedfishSessionCredential credential = notification.getValue();
                LOGGER.debug("Remove session: {}, sessionId: {}",
                    baseUri, credential.getSessionId());
                RedfishDeleteSessionHttpClient deleteSessionHttpClient = new RedfishDeleteSessionHttpClient(
                        URI.create(baseUri), credential, httpClientProvider.getClient());
                RedfishResponse<String> response = null;
                try {
                    String uri = String.format("%s/%s",
                            "/redfish/v1/SessionService/Sessions", credential.getSessionId());
                    response = deleteSessionHttpClient.delete(uri);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Remove session successfully. response: {}", JacksonUtil.toJson(response));
                    }
                } catch (RedfishClientException ex) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Failed to remove session on host {} with sessionId {}\nresponse: {}",
                            baseUri, credential.getSessionId(), JacksonUtil.toJson(ex.getExternalServiceError().getResponse()), ex);
                    }
                }
            };
        }
    }
}
