/*
 * Hands out one lazily built JAX-RS Client, capped at 500 connections and 30 per route. It is kept
 * in a static volatile field, so every provider instance shares it.
 */
package com.velvera.ssm.cdu.gateway.restapi.httpclient;

import com.velvera.ssm.httpclient.ClientBuilder;

import javax.ws.rs.client.Client;

public class CduHttpClientProvider {

    private static final int DEFAULT_MAX_CONNECTION = 500;
    private static final int DEFAULT_MAX_CONNECTION_PER_ROUTE = 30;
    private static volatile Client httpClient;

    public Client getClient() {
        if (httpClient != null) {
            return httpClient;
        }
        initClient();
        return httpClient;
    }

    private static void initClient() {
        synchronized (CduHttpClientProvider.class) {
            // Re-checked inside the lock so threads racing past the first check build only one
            // Client.
            if (httpClient != null) {
                return;
            }
            ClientBuilder builder = new ClientBuilder()
                .withMaxConnection(DEFAULT_MAX_CONNECTION)
                .withMaxConnecPerRoute(DEFAULT_MAX_CONNECTION_PER_ROUTE);

            httpClient = builder.build();
        }
    }
}
