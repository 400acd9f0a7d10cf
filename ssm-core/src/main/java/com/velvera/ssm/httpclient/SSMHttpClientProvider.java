/*
 * Lazily builds one JAX-RS Client with pooled-connection limits and shares it among all provider
 * instances through a static volatile field with double-checked locking; reset closes it and
 * restores the default limits.
 */
package com.velvera.ssm.httpclient;

import javax.ws.rs.client.Client;

public class SSMHttpClientProvider {

    private static final int DEFAULT_MAX_CONNECTION = 500;
    private static final int DEFAULT_MAX_CONNECTION_PER_ROUTE = 30;

    /**
     * Read only when the Client is built, so a new per-route limit takes effect only if set after
     * reset and before the next getClient, since reset puts the defaults back.
     */
    private static int MAX_CONNECTION = DEFAULT_MAX_CONNECTION;
    private static int MAX_CONNECTION_PER_ROUTE = DEFAULT_MAX_CONNECTION_PER_ROUTE;

    private static volatile Client httpClient;

    public Client getClient() {
        if (httpClient != null) {
            return httpClient;
        }

        initClient();

        return httpClient;
    }

    private void initClient() {

        synchronized (SSMHttpClientProvider.class) {
            if (httpClient != null) {
                return;
            }

            ClientBuilder builder = new ClientBuilder()
                .withMaxConnection(MAX_CONNECTION)
                .withMaxConnecPerRoute(MAX_CONNECTION_PER_ROUTE);

            httpClient = builder.build();
        }
    }

    public static void reset() {
        if (httpClient != null) {
           httpClient.close();
           httpClient = null;
        }

        MAX_CONNECTION = DEFAULT_MAX_CONNECTION;
        MAX_CONNECTION_PER_ROUTE = DEFAULT_MAX_CONNECTION_PER_ROUTE;
    }

    public static void setMaxConnectionPerRoute(int num) {
        MAX_CONNECTION_PER_ROUTE = num;
    }
}
