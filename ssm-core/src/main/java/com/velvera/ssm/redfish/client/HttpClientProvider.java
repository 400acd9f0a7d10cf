/*
 * Supplies JAX-RS clients backed by a pooled Apache connection manager, with by default at most
 * 200 connections in all and 2 per route. getClient() builds one client lazily, shares it with
 * every caller and keeps it in a static volatile field. Double-checked locking makes concurrent
 * first calls build it only once. getClient(RequestConfig) builds a new, uncached client with the
 * same pool settings on each call. reset closes the shared client and restores the default limits,
 * so the next getClient() builds a fresh one.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.SerializersProvider;
import com.velvera.ssm.httpclient.ClientBuilder;

import javax.ws.rs.client.Client;

import org.apache.http.HttpException;
import org.apache.http.HttpMessage;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.conn.DefaultHttpResponseParserFactory;
import org.apache.http.impl.conn.ManagedHttpClientConnectionFactory;
import org.apache.http.impl.entity.LaxContentLengthStrategy;
import org.apache.http.impl.entity.StrictContentLengthStrategy;
import org.apache.http.impl.io.DefaultHttpRequestWriterFactory;

public class HttpClientProvider {
    private static final int DEFAULT_MAX_CONNECTION = 200;
    private static final int DEFAULT_MAX_CONNECTION_PER_ROUTE = 2;

    /**
     * Static limits read when a client is built; changing them leaves an existing client as it is.
     */
    private static int MAX_CONNECTION = DEFAULT_MAX_CONNECTION;
    private static int MAX_CONNECTION_PER_ROUTE = DEFAULT_MAX_CONNECTION_PER_ROUTE;

    /**
     * Volatile so that a thread reading it outside the lock sees a fully built client once it is
     * non-null.
     */
    private static volatile Client httpClient;

    public Client getClient() {
        if (httpClient != null) {
            return httpClient;
        }

        initClient();
        return httpClient;
    }

    /**
     * Each call creates a separate client with its own pool; it is not kept here, so the caller
     * owns it.
     */
    public Client getClient(RequestConfig config) {
        return new ClientBuilder()
                .withMaxConnection(MAX_CONNECTION)
                .withMaxConnecPerRoute(MAX_CONNECTION_PER_ROUTE)
                .withManagedConnectionFactory(initManagedHttpClientConnectionFactory())
                .withModules(new SerializersProvider().getSerializersModule())
                .enableClearConnection()
                .withRequestConfig(config)
                .build();
    }

    private void initClient() {
        // Rechecks under the class lock, because another thread may have built the client after
        // the unlocked check.
        synchronized (HttpClientProvider.class) {
            if (httpClient != null) {
                return;
            }
            httpClient = new ClientBuilder()
                    .withMaxConnection(MAX_CONNECTION)
                    .withMaxConnecPerRoute(MAX_CONNECTION_PER_ROUTE)
                    .withManagedConnectionFactory(initManagedHttpClientConnectionFactory())
                    .withModules(new SerializersProvider().getSerializersModule())
                    .enableClearConnection()
                    .withRequestConfig(RedfishRequestConfig.getDefault())
                    .build();
        }
    }

    /**
     * Lengths of incoming responses use the lax strategy, through a subclass that only delegates
     * to it. Lengths of outgoing requests use the strict one.
     */
    private ManagedHttpClientConnectionFactory initManagedHttpClientConnectionFactory() {
        LaxContentLengthStrategy customLaxContentLengthStrategy = new LaxContentLengthStrategy() {
            @Override
            public long determineLength(final HttpMessage message) throws HttpException {
                return super.determineLength(message);
            }
        };
        return new ManagedHttpClientConnectionFactory(DefaultHttpRequestWriterFactory.INSTANCE,
                DefaultHttpResponseParserFactory.INSTANCE, customLaxContentLengthStrategy,
                StrictContentLengthStrategy.INSTANCE);
    }

    /**
     * Closing the shared client affects everyone holding it; the next getClient() builds a new one
     * with the default limits.
     */
    public static void reset() {
        if (httpClient != null) {
            httpClient.close();
            httpClient = null;
        }
        MAX_CONNECTION = DEFAULT_MAX_CONNECTION;
        MAX_CONNECTION_PER_ROUTE = DEFAULT_MAX_CONNECTION_PER_ROUTE;
    }

    /**
     * Affects only clients built after the call, and reset undoes it.
     */
    static void setMaxConnectionPerRoute(int num) {
        MAX_CONNECTION_PER_ROUTE = num;
    }
}
