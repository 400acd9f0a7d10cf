/*
 * Assembles HttpClient instances for a CDU base URI from a shared JAX-RS Client. A Builder is
 * obtained per base URI and can be given basic-auth credentials and retry settings. Its build()
 * wraps the shared client in a BasicHttpClient and adds a retrying decorator only when retry was
 * requested.
 */
package com.velvera.ssm.cdu.gateway.restapi.httpclient;

import com.velvera.ssm.httpclient.BasicHttpClient;
import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.HttpClientWithRetrying;

import java.net.URI;

import javax.ws.rs.client.Client;

public class CduHttpClientBuilder {
    public static final int DEFAULT_MAX_RETRY_ATTEMPTS = 3;
    public static final long DEFAULT_INTERVAL_MS = 1000;
    private CduHttpClientProvider httpClientProvider;

    public CduHttpClientBuilder(CduHttpClientProvider httpClientProvider) {
        this.httpClientProvider = httpClientProvider;
    }

    public Builder newInstance(URI baseUri) {
        return new Builder(baseUri);
    }

    /**
     * Per-target settings; maxRetryAttempts and intervalMs stay zero and go unused unless a
     * retryable call sets retryable to true.
     */
    public class Builder {
        private String id;
        private String password;
        private URI baseUri;
        private boolean retryable;
        private int maxRetryAttempts;
        private long intervalMs;

        Builder(URI baseUri) {
            this.baseUri = baseUri;
        }

        public Builder withBasicAuth(String id, String password) {
            this.id = id;
            this.password = password;
            return this;
        }

        public Builder retryable() {
            // Applies the defaults, 3 and 1000 ms, through the two-argument form.
            retryable(DEFAULT_MAX_RETRY_ATTEMPTS, DEFAULT_INTERVAL_MS);
            return this;
        }

        public Builder retryable(int maxRetryAttempts, long intervalMs) {
            this.retryable = true;
            this.maxRetryAttempts = maxRetryAttempts;
            this.intervalMs = intervalMs;
            return this;
        }

        public HttpClient build() {
            // The Client comes from the provider, so every HttpClient built here shares the
            // provider's single Client.
            Client client = httpClientProvider.getClient();
            BasicHttpClient httpClient = new BasicHttpClient(baseUri, id, password, client);
            return this.retryable
                    ? new HttpClientWithRetrying(httpClient, baseUri)
                        .setMaxRetryAttempts(maxRetryAttempts)
                        .setIntervalMs(intervalMs)
                    : httpClient;
        }
    }
}
