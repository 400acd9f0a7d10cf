/*
 * Read-only view of a Redfish HTTP reply: optional entity and location, the status, and the
 * response headers.
 */
package com.velvera.ssm.redfish.response;

import java.net.URI;
import java.util.Optional;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

public interface RedfishResponse<T> {

    Optional<T> getEntity();

    T getEntityOrNull();

    Optional<URI> getLocation();

    Response.Status getStatus();

    MultivaluedMap<String, Object> getHeaders();
}
