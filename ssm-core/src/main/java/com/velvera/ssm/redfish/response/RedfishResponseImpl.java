/*
 * Copies an HttpResponse once, at construction, into immutable fields and exposes them through
 * RedfishResponse. The nullable entity and location are wrapped in Optional on each read. The
 * Jackson property annotations let this captured state be serialized under fixed names.
 */
package com.velvera.ssm.redfish.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.redfish.http.HttpResponse;

import java.net.URI;
import java.util.Optional;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.jboss.resteasy.util.CaseInsensitiveMap;

public class RedfishResponseImpl<T> implements RedfishResponse<T> {
    @JsonProperty("entity")
    private final T entity;

    @JsonProperty("location")
    private final URI location;

    @JsonProperty("status")
    private final Response.Status status;

    @JsonProperty("headers")
    private final MultivaluedMap<String, Object> headers;

    public RedfishResponseImpl(HttpResponse response) {
        Optional<Object> responseEntity = response.getEntity();
        this.entity = responseEntity.isPresent() ? (T) responseEntity.get() : null;
        this.location = response.getLocation().orElse(null);
        // Response.Status.fromStatusCode yields null for codes the enum does not list, so
        // getStatus can return null.
        this.status = Response.Status.fromStatusCode(response.getStatusCode().toInt());
        this.headers = response.getHeaders();
    }

    @Override
    public Optional<T> getEntity() {
        return Optional.ofNullable(entity);
    }

    @Override
    public T getEntityOrNull() {
        return entity;
    }

    @Override
    public Optional<URI> getLocation() {
        return Optional.ofNullable(location);
    }

    @Override
    public Response.Status getStatus() {
        return status;
    }

    @Override
    public MultivaluedMap<String, Object> getHeaders() {
        // Each call builds a fresh case-insensitive map, so callers can look up headers in any
        // case, and adding or removing keys on the result leaves the stored map unchanged.
        MultivaluedMap<String, Object> exportHeader = new CaseInsensitiveMap<>();
        exportHeader.putAll(headers);
        return exportHeader;
    }
}
