/*
 * Holds the result of one exchange: the decoded body, the status code, the URI the request went to
 * and the response headers. It has no setters.
 */
package com.velvera.ssm.httpclient;

import java.net.URI;
import java.util.Optional;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

public class HttpResponse<T> {
    private T entity;
    private int status;
    /**
     * AbstractHttpClient stores the resolved request URI here; it is not taken from a Location
     * header.
     */
    private URI location;
    private MultivaluedMap<String, Object> headers;

    /**
     * Without headers, the response gets an empty map, so getHeaders never returns null through
     * this constructor.
     */
    public HttpResponse(T entity, int status, URI location) {
        this(entity, status, location, new MultivaluedHashMap());
    }

    public HttpResponse(T entity, int status, URI location, MultivaluedMap<String, Object> headers) {
        this.entity = entity;
        this.status = status;
        this.location = location;
        this.headers = headers;
    }

    public Optional<T> getEntity() {
        return Optional.ofNullable(this.entity);
    }

    public int getStatus() {
        return this.status;
    }

    public Optional<URI> getLocation() {
        return Optional.ofNullable(this.location);
    }

    public boolean isSuccessful() {
        // Both 2xx and 3xx count as success, so 304 returns true while 400 returns false.
        return this.status >= 200 && this.status < 400;
    }

    public MultivaluedMap<String, Object> getHeaders() {
        return this.headers;
    }

    public String getContentType() {
        // Takes the first Content-Type value and returns null when there is none.
        Object o = this.getHeaders().getFirst("Content-Type");
        return o != null ? o.toString() : null;
    }
}
