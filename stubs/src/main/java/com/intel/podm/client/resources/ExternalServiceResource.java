/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources;

import com.intel.podm.client.WebClient;

import java.net.URI;

/**
 * A resource read from a Redfish service; it keeps the client it came through so that its links
 * can be followed.
 */
public interface ExternalServiceResource {
    URI getUri();

    void setUri(URI uri);

    WebClient getWebClient();

    void setWebClient(WebClient webClient);

    String getId();

    String getName();

    String getDescription();
}
