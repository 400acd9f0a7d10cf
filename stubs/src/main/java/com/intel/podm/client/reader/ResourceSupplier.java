/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.reader;

import com.intel.podm.client.WebClient;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;

import java.net.URI;

/**
 * A linked resource: read through the client when get() is called, or handed back as it is when
 * it was embedded in the payload that linked it.
 */
public class ResourceSupplier {
    private final WebClient webClient;
    private final URI uri;
    private final ExternalServiceResource embedded;

    public ResourceSupplier(WebClient webClient, URI uri) {
        this.webClient = webClient;
        this.uri = uri;
        this.embedded = null;
    }

    public ResourceSupplier(ExternalServiceResource embedded) {
        this.webClient = embedded.getWebClient();
        this.uri = embedded.getUri();
        this.embedded = embedded;
    }

    public URI getUri() {
        return uri;
    }

    @SuppressWarnings("unchecked")
    public <T extends ExternalServiceResource> T get() throws WebClientRequestException {
        if (embedded != null) {
            return (T) embedded;
        }
        if (webClient == null) {
            throw new WebClientRequestException("Resource is not bound to a client",
                    uri, new IllegalStateException("no web client"));
        }
        return (T) webClient.get(uri);
    }

    @Override
    public String toString() {
        return String.valueOf(uri);
    }
}
