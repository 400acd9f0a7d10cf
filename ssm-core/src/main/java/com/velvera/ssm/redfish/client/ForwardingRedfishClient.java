/*
 * A base for decorators around a RedfishClient. Every request method wraps its delegate call in a
 * Call and hands it to invoke, together with the HTTP method name and the URI. A subclass can
 * therefore act on all requests by overriding invoke alone, and override single methods where it
 * needs more. getBaseUri and close go straight to the delegate and never pass through invoke.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.net.URI;
import java.util.Optional;

import javax.ws.rs.core.MediaType;

/**
 * A RedfishClient that hands every call to another one; the decorating clients override what they
 * add to.
 */
abstract class ForwardingRedfishClient implements RedfishClient {
    /**
     * The wrapped client that does the real work; it is protected so subclasses can call it
     * directly and skip invoke.
     */
    protected final RedfishClient delegate;

    protected ForwardingRedfishClient(RedfishClient delegate) {
        this.delegate = delegate;
    }

    /**
     * Runs one call of the delegate; the decorators wrap this.
     */
    protected <V> V invoke(String method, URI uri, Call<V> call) throws WebClientRequestException {
        // Passes the call through unchanged. The method and uri are unused here and exist for
        // overriding versions such as the cache, which clears itself on any method other than GET.
        return call.run();
    }

    /**
     * Lets lambdas throw WebClientRequestException, which java.util.function.Supplier would not
     * allow.
     */
    @FunctionalInterface
    protected interface Call<V> {
        V run() throws WebClientRequestException;
    }

    @Override
    public URI getBaseUri() {
        return delegate.getBaseUri();
    }

    @Override
    public <T> T doGet(URI uri, Class<T> responseType) throws WebClientRequestException {
        return invoke("GET", uri, () -> delegate.doGet(uri, responseType));
    }

    @Override
    public ExternalServiceResource doGet(URI uri) throws WebClientRequestException {
        return invoke("GET", uri, () -> delegate.doGet(uri));
    }

    /**
     * get and doGet(URI) are both reported as "GET", so a decorator cannot tell them apart by
     * method name.
     */
    @Override
    public ExternalServiceResource get(URI uri) throws WebClientRequestException {
        return invoke("GET", uri, () -> delegate.get(uri));
    }

    @Override
    public <T> URI doPost(URI requestUri) throws WebClientRequestException {
        return invoke("POST", requestUri, () -> delegate.doPost(requestUri));
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj) throws WebClientRequestException {
        return invoke("POST", requestUri, () -> delegate.doPost(requestUri, obj));
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj, MediaType mediaType) throws WebClientRequestException {
        return invoke("POST", requestUri, () -> delegate.doPost(requestUri, obj, mediaType));
    }

    @Override
    public <T, R> RedfishResponse<R> doPost(URI requestUri, T obj, MediaType mediaType, Class<R> responseType)
            throws WebClientRequestException {
        return invoke("POST", requestUri, () -> delegate.doPost(requestUri, obj, mediaType, responseType));
    }

    @Override
    public <T> URI post(URI requestUri, T obj) throws WebClientRequestException {
        return invoke("POST", requestUri, () -> delegate.post(requestUri, obj));
    }

    @Override
    public <T> void postNotMonitored(String requestUri, T obj) throws WebClientRequestException {
        // The string is turned into a URI only to report it to invoke. URI.create throws
        // IllegalArgumentException for a malformed string before the delegate is called, while the
        // delegate still receives the original string.
        invoke("POST", URI.create(requestUri), () -> {
            delegate.postNotMonitored(requestUri, obj);
            return null;
        });
    }

    @Override
    public <T> Optional<ExternalServiceResource> patch(URI requestUri, T obj) throws WebClientRequestException {
        return invoke("PATCH", requestUri, () -> delegate.patch(requestUri, obj));
    }

    @Override
    public <T> void doPatch(URI requestUri, T obj) throws WebClientRequestException {
        // Methods without a result wrap the delegate in a block that returns null so they fit
        // Call; the null is discarded.
        invoke("PATCH", requestUri, () -> {
            delegate.doPatch(requestUri, obj);
            return null;
        });
    }

    @Override
    public <T, R> RedfishResponse<R> doPatch(URI requestUri, T obj, Class<R> responseType)
            throws WebClientRequestException {
        return invoke("PATCH", requestUri, () -> delegate.doPatch(requestUri, obj, responseType));
    }

    @Override
    public void delete(URI requestUri) throws WebClientRequestException {
        invoke("DELETE", requestUri, () -> {
            delegate.delete(requestUri);
            return null;
        });
    }

    @Override
    public <T> void doDelete(URI requestUri) throws WebClientRequestException {
        invoke("DELETE", requestUri, () -> {
            delegate.doDelete(requestUri);
            return null;
        });
    }

    @Override
    public void close() {
        // Closes the delegate; this class holds nothing of its own to release.
        delegate.close();
    }
}
