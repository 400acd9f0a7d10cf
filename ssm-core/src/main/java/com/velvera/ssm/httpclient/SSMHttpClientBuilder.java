/*
 * Assembles an HttpClient from a base URI, one auth mode and optional retry settings, on top of
 * the Client supplied by the provider. Callers get a Builder from newInstance, call one auth
 * method and optionally retryable, then build; build picks the concrete client by mode and wraps
 * it in HttpClientWithRetrying when retry was requested.
 */
package com.velvera.ssm.httpclient;

import java.net.URI;

import javax.ws.rs.client.Client;

public class SSMHttpClientBuilder {

    private SSMHttpClientProvider httpClientProvider;

    public SSMHttpClientBuilder(SSMHttpClientProvider httpClientProvider) {
        this.httpClientProvider = httpClientProvider;
    }

    public Builder newInstance(URI baseUri) {
        return new Builder(baseUri);
    }

    /**
     * Undetermined is the Builder's starting mode, so build throws unless an auth method was
     * called first.
     */
    enum HttpClientType {
        Basic, NoAuth, ClientCredentails, Undetermined
    }

    /**
     * Inner class, so every Builder uses the enclosing builder's provider; each auth method
     * overwrites clientType, so the last one called decides the mode.
     */
    public class Builder {

        private String id;

        private String password;

        private URI baseUri;

        private HttpClientType clientType = HttpClientType.Undetermined;

        private boolean retryable = false;

        private int maxRetryAttempts;

        private long intervalMs;

        Builder(URI baseUri) {
            this.baseUri = baseUri;
        }

        public Builder withBasicAuth(String id, String password) {
            this.clientType = HttpClientType.Basic;
            this.id = id;
            this.password = password;
            return this;
        }


        public Builder withNoAuth() {
            this.clientType = HttpClientType.NoAuth;
            return this;
        }

        public Builder withClientCredentails(String id, String password) {
            this.clientType = HttpClientType.ClientCredentails;
            this.id = id;
            this.password = password;
            return this;
        }

        /**
         * All three overloads end in the two-argument one; for example retryable(5) gives five
         * attempts with a 1000 ms pause.
         */
        public Builder retryable() {
            retryable(RetryInvoker.DEFAULT_MAX_RETRY_ATTEMPTS, RetryInvoker.DEFAULT_INTERVAL_MS);
            return this;
        }

        public Builder retryable(int maxRetryAttempts) {
            retryable(maxRetryAttempts, RetryInvoker.DEFAULT_INTERVAL_MS);
            return this;
        }

        public Builder retryable(int maxRetryAttempts, long intervalMs) {
            retryable = true;
            this.maxRetryAttempts = maxRetryAttempts;
            this.intervalMs = intervalMs;
            return this;
        }

        public HttpClient build() {
            // The same provider-managed Client is handed to every client built here, including the
            // basic-auth one created for the token path.
            Client client = httpClientProvider.getClient();
            HttpClient httpClient = null;
            switch (clientType) {
            case Basic:
                httpClient = new BasicHttpClient(this.baseUri, id, password, client);
                break;
            case ClientCredentails:
                // The credentials go only to this basic-auth client, which
                // ClientCredentialsHttpClient receives together with the fixed token path on the
                // same base URI.
                HttpClient fetchAccessTokenHttpClient = new BasicHttpClient(this.baseUri, id, password, client);
                String grantTokenUri = "/SSMWeb/api/oauth/token?grant_type=client_credentials";
                httpClient = new ClientCredentialsHttpClient(this.baseUri, client, fetchAccessTokenHttpClient, grantTokenUri);
                break;
            case NoAuth:
                httpClient = new NoAuthHttpClient(this.baseUri, client);
                break;
            default:
                throw new UnsupportedOperationException("Failed to build http client.");
            }
            // Without a retryable call, maxRetryAttempts and intervalMs stay 0 and are not used.
            return retryable ? new HttpClientWithRetrying(httpClient, this.baseUri)
                .setMaxRetryAttempts(maxRetryAttempts).setIntervalMs(intervalMs) : httpClient;
        }
    }
}
