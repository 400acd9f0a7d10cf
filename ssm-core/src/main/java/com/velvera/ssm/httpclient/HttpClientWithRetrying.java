/*
 * Wraps another HttpClient and routes every call through RetryInvoker.retry. Each call passes a
 * lambda that repeats the inner call on each attempt, a RequestInfo built from the HTTP method,
 * base URI and path, and a RetryInfo built from the current settings. Which failures get retried,
 * and how waits are spaced, is left to RetryInvoker. The wrapper itself resolves nothing: the
 * inner client uses its own root URI to send the request.
 */
package com.velvera.ssm.httpclient;

import java.net.URI;
import java.util.Map;

import javax.ws.rs.client.Entity;

public class HttpClientWithRetrying implements HttpClient {

    private final HttpClient innerClient;
    /**
     * Used only to describe the request to RetryInvoker; it plays no part in where the request
     * goes.
     */
    private URI baseUri;
    /**
     * Both keep RetryInvoker's defaults until their setters are called. They are read again on
     * every call, so later changes apply to later requests.
     */
    private int maxRetryAttempts = RetryInvoker.DEFAULT_MAX_RETRY_ATTEMPTS;
    private long intervalMs = RetryInvoker.DEFAULT_INTERVAL_MS;

    public HttpClientWithRetrying(HttpClient client, URI baseUri) {
        this.innerClient = client;
        this.baseUri = baseUri;
    }

    /**
     * Returns this for chaining and does no range check on the value.
     */
    public HttpClientWithRetrying setMaxRetryAttempts(int attempts) {
        this.maxRetryAttempts = attempts;
        return this;
    }

    public HttpClientWithRetrying setIntervalMs(long interval) {
        this.intervalMs = interval;
        return this;
    }

    /**
     * Package-private getters that expose the current settings.
     */
    int getMaxRetryAttempts() {
        return this.maxRetryAttempts;
    }

    long getIntervalMs(){
        return this.intervalMs;
    }

    @Override
    public HttpResponse<String> doGet(String path) throws HttpClientException {
        // The lambda captures the arguments, so each retry calls the inner client again with the
        // same path.
        return RetryInvoker.retry(() -> innerClient.doGet(path),  RequestInfo.create("GET", baseUri , path),        genRetryInfo());
    }

    @Override
    public <T> HttpResponse<T> doGet(String s, Class<T> tClass) throws HttpClientException {
        return RetryInvoker.retry(() -> innerClient.doGet(s, tClass),  RequestInfo.create("GET", baseUri , s), genRetryInfo());
    }

    @Override
    public HttpResponse<String> doGet(String s, Map<String, Object> map) throws HttpClientException {
        return RetryInvoker.retry(() -> innerClient.doGet(s, map), RequestInfo.create("GET", baseUri , s), genRetryInfo());
    }

    @Override
    public <T> HttpResponse<T> doGet(String s, Map<String, Object> map, Class<T> tClass) throws HttpClientException {
        return RetryInvoker.retry(() -> innerClient.doGet(s, map, tClass), RequestInfo.create("GET", baseUri , s), genRetryInfo());
    }

    @Override
    public <T> HttpResponse<T> doGet(String s, Map<String, Object> map, Class<T> tClass, String... strings) throws HttpClientException {
        // Accepted media types and the query map go to the inner client unchanged; RequestInfo
        // records only method, base URI and path.
        return RetryInvoker.retry(() -> innerClient.doGet(s, map, tClass, strings), RequestInfo.create("GET", baseUri , s), genRetryInfo());
    }

    @Override
    public HttpResponse<String> doPost(String s) throws HttpClientException {
        // Each retry sends the POST again, with the same Entity object for the overload that takes
        // one.
        return RetryInvoker.retry(() -> innerClient.doPost(s),  RequestInfo.create("POST", baseUri , s),        genRetryInfo());
    }

    @Override
    public HttpResponse<String> doPost(String s, Entity<?> entity) throws HttpClientException {
        return RetryInvoker.retry(() -> innerClient.doPost(s, entity),  RequestInfo.create("POST", baseUri , s), genRetryInfo());
    }

    @Override
    public HttpResponse<String> doPut(String s, Map<String, Object> map) throws HttpClientException {
        // The same map instance is passed on every attempt.
        return RetryInvoker.retry(() -> innerClient.doPut(s, map),  RequestInfo.create("PUT", baseUri , s),        genRetryInfo());
    }

    @Override
    public HttpResponse<String> doPut(String s, Entity<?> entity) throws HttpClientException {
        return RetryInvoker.retry(() -> innerClient.doPut(s, entity),  RequestInfo.create("PUT", baseUri , s),        genRetryInfo());
    }

    @Override
    public HttpResponse<String> doPut(String s, Map<String, Object> map, Entity<?> entity) throws HttpClientException {
        return RetryInvoker.retry(() -> innerClient.doPut(s, map, entity),  RequestInfo.create("PUT", baseUri , s), genRetryInfo());
    }

    @Override
    public HttpResponse<String> doDelete(String s) throws HttpClientException {
        // DELETE, like PUT, is repeated as a whole on each attempt RetryInvoker makes.
        return RetryInvoker.retry(() -> innerClient.doDelete(s),  RequestInfo.create("DELETE", baseUri , s), genRetryInfo());
    }

    @Override
    public HttpResponse<String> doDelete(String s, Entity<?> entity) throws HttpClientException {
        return RetryInvoker.retry(() -> innerClient.doDelete(s, entity), RequestInfo.create("DELETE", baseUri , s), genRetryInfo());
    }

    @Override
    public HttpResponse<Void> doHead(String s) throws HttpClientException {
        // The inner HEAD call resolves the path against its own root, not against baseUri.
        return RetryInvoker.retry(() -> innerClient.doHead(s),           RequestInfo.create("HEAD", baseUri , s), genRetryInfo());
    }

    @SuppressWarnings("squid:UnusedPrivateMethod")
    private RetryInvoker.RetryInfo genRetryInfo() {
        return RetryInvoker.RetryInfo.create(this.maxRetryAttempts, this.intervalMs);
    }
}
