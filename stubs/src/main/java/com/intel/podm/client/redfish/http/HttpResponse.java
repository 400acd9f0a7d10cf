/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.redfish.http;

import com.intel.podm.common.types.net.HttpStatusCode;

import java.net.URI;
import java.util.Optional;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

public class HttpResponse {
    private final HttpStatusCode statusCode;
    private final Object entity;
    private final URI location;
    private final MultivaluedMap<String, Object> headers;

    public HttpResponse(int statusCode, Object entity, URI location, MultivaluedMap<String, Object> headers) {
        this.statusCode = HttpStatusCode.httpStatusCode(statusCode);
        this.entity = entity;
        this.location = location;
        this.headers = headers == null ? new MultivaluedHashMap<>() : headers;
    }

    public HttpStatusCode getStatusCode() {
        return statusCode;
    }

    public Optional<Object> getEntity() {
        return Optional.ofNullable(entity);
    }

    public Optional<URI> getLocation() {
        return Optional.ofNullable(location);
    }

    public MultivaluedMap<String, Object> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return statusCode + " " + (entity == null ? "" : entity);
    }
}
