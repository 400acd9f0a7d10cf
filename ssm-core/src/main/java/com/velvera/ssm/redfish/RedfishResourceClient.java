/*
 * Holds one RedfishClient, fixed at construction, and forwards each GET, POST, PATCH and DELETE to
 * it with the same arguments. Every method except the @odata.type doGet catches
 * WebClientRequestException and throws the exception that ResourceRequestExceptionMapper.map
 * builds from it. Callers therefore handle a single checked exception type. The class keeps no
 * other state, so its thread behaviour is that of the wrapped client.
 */
package com.velvera.ssm.redfish;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.velvera.ssm.redfish.client.RedfishClient;
import com.velvera.ssm.redfish.client.ResourceRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.net.URI;

import javax.ws.rs.core.MediaType;

/**
 * The client the resource controllers use: the calls of {@link RedfishClient}, with their
 * failures mapped to {@link ResourceRequestException}s.
 */
public class RedfishResourceClient {
    /**
     * Every call goes through this client; the wrapper adds only exception mapping.
     */
    private final RedfishClient client;

    public RedfishResourceClient(RedfishClient client) {
        this.client = client;
    }

    /**
     * Calls made directly on the returned client bypass the mapping and throw
     * WebClientRequestException.
     */
    public RedfishClient getRedfishClient() {
        return client;
    }

    public URI getBaseUri() {
        return client.getBaseUri();
    }

    /**
     * Returns whatever the client parses into responseType; for example, the Managers check passes
     * String.class to get the raw body.
     */
    public <T> T doGet(URI uri, Class<T> responseType) throws ResourceRequestException {
        try {
            return client.doGet(uri, responseType);
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Reads a resource whose class is picked by its "@odata.type".
     */
    @SuppressWarnings("unchecked")
    public <T extends ExternalServiceResource> T doGet(URI uri) throws WebClientRequestException {
        // Unlike the other calls, failures here surface as WebClientRequestException, unmapped.
        // The cast is unchecked, so a T that does not match the parsed resource class fails with
        // ClassCastException where the caller assigns the result.
        return (T) client.doGet(uri);
    }

    public URI doPost(URI uri) throws ResourceRequestException {
        try {
            return client.doPost(uri);
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * The body is handed to the client as is; this overload sets no media type.
     */
    public <T> URI doPost(URI uri, T body) throws ResourceRequestException {
        try {
            return client.doPost(uri, body);
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    public <T> URI doPost(URI uri, T body, MediaType mediaType) throws ResourceRequestException {
        try {
            return client.doPost(uri, body, mediaType);
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * This overload returns a RedfishResponse typed by responseType instead of a URI.
     */
    public <T, R> RedfishResponse<R> doPost(URI uri, T body, MediaType mediaType, Class<R> responseType)
            throws ResourceRequestException {
        try {
            return client.doPost(uri, body, mediaType, responseType);
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Gives the caller no result, only success or a mapped exception.
     */
    public <T> void doPatch(URI uri, T body) throws ResourceRequestException {
        try {
            client.doPatch(uri, body);
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    public <T, R> RedfishResponse<R> doPatch(URI uri, T body, Class<R> responseType) throws ResourceRequestException {
        try {
            return client.doPatch(uri, body, responseType);
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * A failed delete is reported only through the mapped exception.
     */
    public void doDelete(URI uri) throws ResourceRequestException {
        try {
            client.doDelete(uri);
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }
}
