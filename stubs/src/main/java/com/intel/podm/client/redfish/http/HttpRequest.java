/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.redfish.http;

import com.intel.podm.common.types.net.HttpMethod;

import java.net.URI;
import java.util.Optional;

public class HttpRequest {
    private final HttpMethod httpMethod;
    private final URI requestUri;
    private final Object requestBody;

    public HttpRequest(HttpMethod httpMethod, URI requestUri, Object requestBody) {
        this.httpMethod = httpMethod;
        this.requestUri = requestUri;
        this.requestBody = requestBody;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public URI getRequestUri() {
        return requestUri;
    }

    public Optional<Object> getRequestBody() {
        return Optional.ofNullable(requestBody);
    }

    @Override
    public String toString() {
        return httpMethod + " " + requestUri;
    }
}
