/*
 * Sends HTTP requests through a JAX-RS Client to paths resolved against a fixed root URI. Every
 * public GET, POST, PUT, DELETE and HEAD overload fills in defaults and funnels into doRequest.
 * doRequest builds the target URI, adds query parameters and the Accept header, then calls
 * customizeRequestBuilder before submit sends the request and reads the body into the requested
 * type. Subclasses can also react to the result through afterSubmit on success, or through
 * processHttpClientException just before a failure is rethrown. Every overload except HEAD asks
 * for application/json unless the caller passes its own media types.
 */
package com.velvera.ssm.httpclient;

import com.google.common.base.Preconditions;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

public abstract class AbstractHttpClient implements HttpClient {
    private final Client httpClient;
    private final URI serviceRootUri;

    protected AbstractHttpClient(URI serviceRootUri, Client httpClient) {
        this.httpClient = httpClient;
        this.serviceRootUri = serviceRootUri;
    }

    public URI getServiceRootUri() {
        return this.serviceRootUri;
    }

    public HttpResponse<String> doGet(String path) throws HttpClientException {
        // A fresh empty map means no query parameters are added.
        return this.doGet(path, new HashMap());
    }

    public <T> HttpResponse<T> doGet(String path, Class<T> type) throws HttpClientException {
        return this.doGet(path, new HashMap(), type);
    }

    public HttpResponse<String> doGet(String path, Map<String, Object> queryParam) throws HttpClientException {
        return this.doGet(path, queryParam, String.class);
    }

    public <T> HttpResponse<T> doGet(String path, Map<String, Object> queryParam, Class<T> type) throws HttpClientException {
        return this.doRequest(path, "GET", queryParam, null, type, "application/json");
    }

    public <T> HttpResponse<T> doGet(String path, Map<String, Object> queryParam, Class<T> type, String... acceptedMediaTypes) throws HttpClientException {
        return this.doRequest(path, "GET", queryParam, null, type, acceptedMediaTypes);
    }

    public HttpResponse<String> doPost(String path) throws HttpClientException {
        // A null entity makes the request go out with no body.
        return this.doPost(path, (Entity)null);
    }

    public HttpResponse<String> doPost(String path, Entity<?> request) throws HttpClientException {
        return this.doRequest(path, "POST", new HashMap(), request, String.class, "application/json");
    }

    public HttpResponse<String> doPut(String path, Map<String, Object> queryParam) throws HttpClientException {
        return this.doPut(path, queryParam, (Entity)null);
    }

    public HttpResponse<String> doPut(String path, Entity<?> request) throws HttpClientException {
        return this.doPut(path, new HashMap(), request);
    }

    public HttpResponse<String> doPut(String path, Map<String, Object> queryParam, Entity<?> request) throws HttpClientException {
        return this.doRequest(path, "PUT", queryParam, request, String.class, "application/json");
    }

    public HttpResponse<String> doDelete(String path) throws HttpClientException {
        return this.doDelete(path, (Entity)null);
    }

    public HttpResponse<String> doDelete(String path, Entity<?> request) throws HttpClientException {
        return this.doRequest(path, "DELETE", new HashMap(), request, String.class, "application/json");
    }

    public HttpResponse<Void> doHead(String path) throws HttpClientException {
        // No media types are passed, so the varargs array is empty and no Accept header is set.
        // Void.class is the entity type, which a HEAD response normally lacks.
        return this.doRequest(path, "HEAD", new HashMap(), null, Void.class);
    }

    /**
     * Runs after the Accept header is set and just before sending. It is called outside
     * doRequest's try block, so an exception thrown here skips processHttpClientException.
     */
    protected void customizeRequestBuilder(Invocation.Builder requestBuilder) throws HttpClientException {
    }

    /**
     * Called only when submit returned, whatever the status code. It is not called when submit
     * threw.
     */
    protected <T> void afterSubmit(HttpResponse<T> response) {
    }

    /**
     * Sees every HttpClientException raised by submit. The exception is rethrown afterwards, so
     * this hook cannot swallow it.
     */
    protected void processHttpClientException(HttpClientException httpClientException) {

    }

    private <T> HttpResponse<T> submit(String httpMethod, Entity<?> entity, Class<T> type, URI uri, Invocation.Builder requestBuilder) throws HttpClientException {
        Response response = null;

        HttpResponse<T> httpResponse;
        try {
            response = requestBuilder.build(httpMethod, entity).invoke();
            T result = null;
            if (response.hasEntity()) {
                // The body is buffered before it is read into the target type. When the response
                // has no entity, result stays null and HttpResponse.getEntity is empty.
                response.bufferEntity();
                result = response.readEntity(type);
            }

            httpResponse = new HttpResponse<>(result, response.getStatus(), uri, response.getHeaders());
        } catch (Exception e) {
            // Any failure while building, invoking or reading is wrapped, and the finally block
            // still closes the response.
            throw new HttpClientException(e);
        } finally {
            // The response is still null here when build or invoke threw before it was assigned.
            if (response != null) {
                response.close();
            }

        }

        return httpResponse;
    }

    private <T> HttpResponse<T> doRequest(String path, String method, Map<String, Object> queryParam, Entity<?> entity, Class<T> type, String... acceptedMediaTypes) throws HttpClientException {
        Preconditions.checkArgument(path != null, "Uri path can't be null!");
        URI uri = this.serviceRootUri.resolve(path);
        WebTarget target = this.httpClient.target(uri);

        for (Map.Entry<String, Object> en : queryParam.entrySet()) {
            // WebTarget.queryParam returns a new target, so it must be reassigned. Each map entry
            // adds exactly one value under its key.
            target = target.queryParam(en.getKey(), new Object[]{en.getValue()});
        }

        Invocation.Builder requestBuilder = target.request();
        // Null media types are dropped, so {"application/json", null} sends only application/json.
        // If all of them are null, no Accept header is set.
        String[] nonNullMediaTypes = Stream.of(acceptedMediaTypes).filter(Objects::nonNull).toArray(String[]::new);
        if (nonNullMediaTypes.length > 0) {
            requestBuilder.accept(nonNullMediaTypes);
        }

        this.customizeRequestBuilder(requestBuilder);

        HttpResponse<T> response;
        try {
            response = this.submit(method, entity, type, uri, requestBuilder);
            this.afterSubmit(response);
            return response;
        } catch (HttpClientException e) {
            // The subclass sees the failure first, then the same exception reaches the caller.
            processHttpClientException(e);
            throw e;
        }

    }
}
