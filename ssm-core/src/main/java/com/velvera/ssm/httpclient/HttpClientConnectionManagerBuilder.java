/*
 * Configures and builds a pooled Apache HttpClient connection manager. The with-methods store the
 * pool limits and a connection factory, and build() combines them with a scheme registry into a
 * PoolingHttpClientConnectionManager. Each build() call creates a new registry, TLS socket factory
 * and pool, so managers built from the same builder share no connections.
 */
package com.velvera.ssm.httpclient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.conn.ManagedHttpClientConnectionFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import com.velvera.ssm.common.net.AllTrustingTrustManager;

/**
 * Builds the pooled connection manager of ClientBuilder. HTTPS connections accept the peer's
 * certificate and host name without checks, as the project's other HTTP clients do (BMCs and
 * devices serve self-signed certificates).
 */
class HttpClientConnectionManagerBuilder {
    /**
     * Stays 0 when withMaxTotal is never called, which build() treats as keeping the default.
     */
    private int maxTotal;
    private int defaultMaxPerRoute;
    private ManagedHttpClientConnectionFactory connectionFactory;

    /**
     * 0 or less keeps the pool's default.
     */
    HttpClientConnectionManagerBuilder withMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
        return this;
    }

    /**
     * 0 or less keeps the pool's default.
     */
    HttpClientConnectionManagerBuilder withDefaultMaxPerRoute(int defaultMaxPerRoute) {
        this.defaultMaxPerRoute = defaultMaxPerRoute;
        return this;
    }

    /**
     * Null keeps the default connection factory.
     */
    HttpClientConnectionManagerBuilder withManagedHttpClientConnectionFactory(ManagedHttpClientConnectionFactory factory) {
        this.connectionFactory = factory;
        return this;
    }

    HttpClientConnectionManager build() {
        // The pool picks the socket factory by the request's scheme: "http" gets plain sockets and
        // "https" gets TLS. A scheme not registered here fails at connect time.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", createSSLSocketFactory())
                .build();
        // A null connectionFactory makes the pool use its default factory.
        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(registry, connectionFactory);
        // For example, withMaxTotal(0) or a negative value leaves the pool at HttpClient's
        // built-in limit.
        if (maxTotal > 0) {
            cm.setMaxTotal(maxTotal);
        }
        if (defaultMaxPerRoute > 0) {
            cm.setDefaultMaxPerRoute(defaultMaxPerRoute);
        }
        return cm;
    }

    private static SSLConnectionSocketFactory createSSLSocketFactory() {
        try {
            // A new TLS context is built for every manager.
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and null randomness means
            // the platform default source is used.
            context.init(null, new TrustManager[] { AllTrustingTrustManager.getInstance() }, null);
            return new SSLConnectionSocketFactory(context, NoopHostnameVerifier.INSTANCE);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // The checked exceptions are wrapped so that build() declares none.
            throw new IllegalStateException("Cannot create the TLS context", e);
        }
    }
}
