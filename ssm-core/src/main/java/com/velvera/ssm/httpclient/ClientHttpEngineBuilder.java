package com.velvera.ssm.httpclient;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.HttpClientBuilder;
import org.jboss.resteasy.client.jaxrs.ClientHttpEngine;
import org.jboss.resteasy.client.jaxrs.engines.ApacheHttpClient43Engine;

/**
 * Builds the RESTEasy engine of ClientBuilder over an Apache HttpClient that uses the given
 * connection manager and default request configuration. Closing the engine closes the HttpClient.
 */
class ClientHttpEngineBuilder {
    private HttpClientConnectionManager connectionManager;
    private RequestConfig requestConfig;

    ClientHttpEngineBuilder withConnectionManager(HttpClientConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
        return this;
    }

    /**
     * Null keeps HttpClient's default request configuration.
     */
    ClientHttpEngineBuilder withRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
        return this;
    }

    ClientHttpEngine build() {
        HttpClientBuilder builder = HttpClientBuilder.create().setConnectionManager(connectionManager);
        if (requestConfig != null) {
            builder.setDefaultRequestConfig(requestConfig);
        }
        return new ApacheHttpClient43Engine(builder.build(), true);
    }
}
