/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client;

import com.intel.podm.client.resources.ExternalServiceResource;

import java.net.URI;
import java.util.Optional;

/**
 * A client bound to one Redfish service root.
 */
public interface WebClient extends AutoCloseable {
    URI getBaseUri();

    ExternalServiceResource get(URI uri) throws WebClientRequestException;

    <T> URI post(URI requestUri, T obj) throws WebClientRequestException;

    <T> void postNotMonitored(String requestUri, T obj) throws WebClientRequestException;

    <T> Optional<ExternalServiceResource> patch(URI requestUri, T obj) throws WebClientRequestException;

    void delete(URI requestUri) throws WebClientRequestException;

    @Override
    default void close() {
        // nothing held by default
    }
}
