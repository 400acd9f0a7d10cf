/*
 * Serves both kinds of GET from one Guava cache, each under its own key. Every other request
 * reaches the delegate through invoke or patch, and both clear the cache afterwards.
 */
package com.velvera.ssm.redfish.client;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;

import java.net.URI;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * Keeps what GET returned for a short while, so that the controllers of one task reading the same
 * resource several times send one request. Any write through this client empties the cache.
 */
public class RedfishCachedClient extends ForwardingRedfishClient {
    static final long EXPIRE_SECONDS = 30L;

    /**
     * Entries expire 30 seconds after being stored, and at most 500 are kept; Guava evicts some
     * entries once that size is reached.
     */
    private final Cache<String, Object> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(EXPIRE_SECONDS, TimeUnit.SECONDS)
            .maximumSize(500)
            .build();

    public RedfishCachedClient(RedfishClient delegate) {
        super(delegate);
    }

    @Override
    public <T> T doGet(URI uri, Class<T> responseType) throws WebClientRequestException {
        // The key joins the response class name and the URI, e.g.
        // "java.lang.String|/redfish/v1/Systems/1/Bios", so the same URI read as two types is
        // cached twice.
        String key = responseType.getName() + "|" + uri;
        Object cached = cache.getIfPresent(key);
        // isInstance is false for a missing (null) entry, which then falls through to a request.
        if (responseType.isInstance(cached)) {
            return responseType.cast(cached);
        }
        T value = delegate.doGet(uri, responseType);
        // A null result is not cached, so it is requested again on the next call.
        if (value != null) {
            cache.put(key, value);
        }
        return value;
    }

    @Override
    public ExternalServiceResource doGet(URI uri) throws WebClientRequestException {
        // Routed through get so that both untyped reads share the "*|" key.
        return get(uri);
    }

    @Override
    public ExternalServiceResource get(URI uri) throws WebClientRequestException {
        String key = "*|" + uri;
        Object cached = cache.getIfPresent(key);
        if (cached instanceof ExternalServiceResource) {
            return (ExternalServiceResource) cached;
        }
        ExternalServiceResource value = delegate.get(uri);
        if (value != null) {
            cache.put(key, value);
        }
        return value;
    }

    @Override
    protected <V> V invoke(String method, URI uri, Call<V> call) throws WebClientRequestException {
        // The cached reads override doGet and get and call the delegate directly, so only writes
        // come through here. The cache is cleared in finally, so it is emptied even when the write
        // fails.
        try {
            return call.run();
        } finally {
            if (!"GET".equals(method)) {
                cache.invalidateAll();
            }
        }
    }

    @Override
    public <T> Optional<ExternalServiceResource> patch(URI requestUri, T obj) throws WebClientRequestException {
        // patch bypasses invoke, so it clears the cache itself, again even on failure.
        try {
            return delegate.patch(requestUri, obj);
        } finally {
            cache.invalidateAll();
        }
    }
}
