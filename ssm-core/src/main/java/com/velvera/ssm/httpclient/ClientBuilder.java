/*
 * Assembles a RESTEasy JAX-RS Client that reads and writes JSON with a configured Jackson mapper
 * and sends requests through a pooled Apache connection manager. The with* methods only store
 * settings. build() does all the work: each call creates a new mapper, Jackson provider, composite
 * provider, connection manager and engine. When enableClearConnection was called, each build also
 * starts its own idle-connection evictor thread and registers a JVM shutdown hook for it.
 */
package com.velvera.ssm.httpclient;

import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;

import java.util.concurrent.TimeUnit;

import javax.ws.rs.client.Client;
import javax.ws.rs.ext.ContextResolver;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.IdleConnectionEvictor;
import org.apache.http.impl.conn.ManagedHttpClientConnectionFactory;
import org.jboss.resteasy.client.jaxrs.ClientHttpEngine;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.plugins.providers.jackson.ResteasyJackson2Provider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientBuilder {
    /**
     * Left at 0 when withMaxConnection is never called, and passed to the connection manager
     * builder as is, like the per-route limit.
     */
    private int max_connection;
    private int max_connection_per_route;
    /**
     * An empty array means only the factory's default mapper setup is used.
     */
    private Module[] modules = new Module[0];
    private RequestConfig requestConfig;
    private ManagedHttpClientConnectionFactory managedConnectionFactory;
    private boolean clearConnection = false;
    private static Logger logger = LoggerFactory.getLogger(ClientBuilder.class);

    public ClientBuilder() {
    }

    public ClientBuilder withMaxConnection(int max_connection) {
        this.max_connection = max_connection;
        return this;
    }

    public ClientBuilder withMaxConnecPerRoute(int max_connection_per_route) {
        this.max_connection_per_route = max_connection_per_route;
        return this;
    }

    public ClientBuilder withModules(Module... modules) {
        this.modules = modules;
        return this;
    }

    public ClientBuilder withRequestConfig(RequestConfig config) {
        this.requestConfig = config;
        return this;
    }

    public ClientBuilder withManagedConnectionFactory(ManagedHttpClientConnectionFactory factory) {
        this.managedConnectionFactory = factory;
        return this;
    }

    public ClientBuilder enableClearConnection() {
        this.clearConnection = true;
        return this;
    }

    public Client build() {
        // Created first because the composite provider and the mapper resolver below both use this
        // same instance.
        ResteasyJackson2Provider jackson2Provider = initResteasyJackson2Provider();
        CompositeMessageBodyProvider compositeProvider = initCompositeMessageBodyProvider(jackson2Provider);
        ClientHttpEngine httpEngine = initClientHttpEngine();
        // The cast assumes the JAX-RS runtime on the classpath is RESTEasy; any other
        // implementation would fail here with ClassCastException.
        ResteasyClientBuilder clientBuilder = (ResteasyClientBuilder) javax.ws.rs.client.ClientBuilder.newBuilder();
        clientBuilder.httpEngine(httpEngine).register(compositeProvider).register(jackson2Provider);
        // RESTEasy ignores a second instance of its auto-registered Jackson provider class, so its
        // built-in one gets this mapper through a resolver.
        clientBuilder.register(new ContextResolver<ObjectMapper>() {
            public ObjectMapper getContext(Class<?> type) {
                // Returns the mapper held by the same provider instance, which
                // initResteasyJackson2Provider configured. It is returned for any requested class.
                return jackson2Provider.locateMapper(type, javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE);
            }
        });
        return clientBuilder.build();
    }

    private CompositeMessageBodyProvider initCompositeMessageBodyProvider(ResteasyJackson2Provider jackson2Provider) {
        CompositeMessageBodyProvider compositeProvider = new CompositeMessageBodyProvider();
        // Jackson is the only reader added to the composite provider.
        compositeProvider.addReader(jackson2Provider);
        return compositeProvider;
    }

    private ClientHttpEngine initClientHttpEngine() {
        HttpClientConnectionManager cm = this.setupConnectionManager();
        if (this.clearConnection) {
            // The evictor wakes every 300 seconds and closes pooled connections idle for longer
            // than 300 seconds. The connection manager's hash code in the thread name tells apart
            // the evictors of separate builds.
            final IdleConnectionEvictor idleConnectionEvictor = new IdleConnectionEvictor(cm, ThreadFactoryBuilder.get("idleConnectionEvictor" + cm.hashCode()).build(), 300L, TimeUnit.SECONDS, 300L, TimeUnit.SECONDS);
            idleConnectionEvictor.start();
            // Each build with eviction enabled adds its own hook. On JVM exit the hook stops the
            // evictor and waits up to 60 seconds for it.
            Runtime.getRuntime().addShutdownHook(new Thread("closeIdleConnectionEvictor") {
                public void run() {
                    try {
                        idleConnectionEvictor.shutdown();
                        idleConnectionEvictor.awaitTermination(60L, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        ClientBuilder.logger.error("addShutdownHook idleConnectionEvictor: ", e);
                    }

                }
            });
        }

        ClientHttpEngineBuilder builder = new ClientHttpEngineBuilder();
        builder.withConnectionManager(cm);
        // Null when withRequestConfig was never called; it is passed on unchanged.
        builder.withRequestConfig(this.requestConfig);
        return builder.build();
    }

    private ResteasyJackson2Provider initResteasyJackson2Provider() {
        ResteasyJackson2Provider jackson2Provider = new ResteasyJackson2Provider();
        ObjectMapper mapper = ObjectMapperFactory.createObjectMapper();

        // Modules are registered after the factory's defaults, including JavaTimeModule.
        for (Module m : this.modules) {
            mapper.registerModule(m);
        }

        jackson2Provider.setMapper(mapper);
        return jackson2Provider;
    }

    private HttpClientConnectionManager setupConnectionManager() {
        // The pool limits and connection factory are handed over unchecked, so zero or null
        // settings reach the connection manager builder as they are.
        HttpClientConnectionManagerBuilder builder = new HttpClientConnectionManagerBuilder();
        builder.withMaxTotal(this.max_connection).withDefaultMaxPerRoute(this.max_connection_per_route);
        builder.withManagedHttpClientConnectionFactory(this.managedConnectionFactory);
        return builder.build();
    }
}
