/*
 * Adapts a RedfishHttpClient to the WebClient and RedfishClient interfaces so that callers working
 * with URIs and resource types can issue Redfish GET, POST, PATCH and DELETE calls. Each operation
 * hands the request to the wrapped HTTP client and rethrows any failure as a
 * WebClientRequestException that carries the request URI. Resources read through get are bound
 * back to this client and given a path-only URI, so later calls on them go through the same
 * client. Several overloads only delegate: doGet(URI) to get, doDelete to delete, doPost(URI, T)
 * and postNotMonitored to post.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.WebClient;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.redfish.response.RedfishResponseBody;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.common.utils.Casts;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.net.URI;
import java.util.Optional;

import javax.ws.rs.core.MediaType;

/**
 * The implementation to connect to the Redfish: using
 * {@link RedfishHttpClient}.
 *
 */
public class RedfishClientImpl implements RedfishClient, WebClient {

    /**
     * The only HTTP client used; it holds the service root and the BMC credentials, so every
     * request here is authenticated by it.
     */
    private final RedfishHttpClient redfishClient;

    /**
     * Creates the client.
     *
     * @param redfishHttpClient to the Redfish service
     */
    public RedfishClientImpl(RedfishHttpClient redfishHttpClient) {
        redfishClient = redfishHttpClient;
    }

    RedfishHttpClient getRedfishHttpClient() {
        return this.redfishClient;
    }

    @Override
    public URI getBaseUri() {
        return redfishClient.getServiceRootUri();
    }

    @Override
    public <T> T doGet(URI uri, Class<T> responseType) throws WebClientRequestException {
        try {
            // Resource types take the get(uri) path so they are bound to this client and get a
            // path-only URI, which the typed read below does not do.
            if (ExternalServiceResource.class.isAssignableFrom(responseType)) {
                // resources are read through get(uri) so they are bound to this client
                return Casts.tryCast(get(uri), responseType);
            }
            // Passes the whole URI string, query included, whereas the write methods below send
            // only the path.
            RedfishResponse<T> response = redfishClient.get(uri.toString(), responseType);
            T resource = Casts.tryCast(response.getEntity().get(), responseType);

            return resource;
        } catch (WebClientRequestException e) {
            // Rethrown unchanged so that an exception from get(uri) is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new WebClientRequestException("Error while getting resources from the external services.", uri, e);
        }
    }

    @Override
    public ExternalServiceResource doGet(URI uri) throws WebClientRequestException {
        return get(uri);
    }

    @Override
    public ExternalServiceResource get(URI uri) throws WebClientRequestException {
        try {
            RedfishResponse<RedfishResponseBody> response = redfishClient.get(uri.toString());
            ExternalServiceResource resource = Casts.tryCast(response.getEntity().get(), ExternalServiceResource.class);
            resource.setWebClient(this);
            resource.setUri(URI.create(uri.getPath()));

            return resource;
        } catch (Exception e) {
            throw new WebClientRequestException("Error while getting resource from the external service", uri, e);
        }
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj) throws WebClientRequestException {
        return post(requestUri, obj);
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj, MediaType mediaType) throws WebClientRequestException {
        try {
            // Only the path is sent; the wrapped client resolves it against its own service root,
            // so the URI's host and query are ignored.
            RedfishResponse<String> response = redfishClient.post(requestUri.getPath(), obj, mediaType);
            // The Location of the created resource, or null when the response has none.
            return response.getLocation().orElse(null);
        } catch (Exception e) {
            throw new WebClientRequestException("Error while posting to the external service", requestUri, e);
        }
    }

    @Override
    public <T> URI post(URI requestUri, T obj) throws WebClientRequestException {
        try {
            RedfishResponse<String> response = redfishClient.post(requestUri.getPath(), obj);
            return response.getLocation().orElse(null);
        } catch (Exception e) {
            throw new WebClientRequestException("Error while posting to the external service", requestUri, e);
        }
    }

    @Override
    public <T, R> RedfishResponse<R> doPost(
            URI requestUri, T obj, MediaType mediaType, Class<R> responseType) throws WebClientRequestException {

        try {
            // Returns the whole response, including the deserialized body, rather than only the
            // Location.
            return redfishClient.post(requestUri.getPath(), obj, mediaType, responseType);
        } catch (Exception ex) {
            throw new WebClientRequestException("Error while posting to the external service", requestUri, ex);
        }
    }

    @Override
    public <T> void postNotMonitored(String requestUri, T obj) throws WebClientRequestException {
        post(URI.create(requestUri), obj);
    }

    @Override
    public <T> Optional<ExternalServiceResource> patch(URI requestUri, T obj) throws WebClientRequestException {
        throw new RuntimeException("not support");
    }

    @Override
    public <T> void doPatch(URI requestUri, T obj) throws WebClientRequestException {
        try {
            redfishClient.patch(requestUri.getPath(), obj);
        } catch (Exception e) {
            throw new WebClientRequestException("Error while patching to the external service", requestUri, e);
        }
    }

    @Override
    public <T, R> RedfishResponse<R> doPatch(
            URI requestUri, T obj, Class<R> responseType) throws WebClientRequestException {

        try {
            return redfishClient.patch(requestUri.getPath(), obj, responseType);
        } catch (Exception e) {
            throw new WebClientRequestException("Error while patching to the external service", requestUri, e);
        }
    }

    @Override
    public void delete(URI requestUri) throws WebClientRequestException {
        try {
            redfishClient.delete(requestUri.getPath());
        } catch (Exception e) {
            throw new WebClientRequestException("Error while deleting to the external service", requestUri, e);
        }
    }

    @Override
    public <T> void doDelete(URI requestUri) throws WebClientRequestException {
        delete(requestUri);
    }

    @Override
    public <T> URI doPost(URI requestUri) throws WebClientRequestException {
        return doPost(requestUri, "");
    }
}
