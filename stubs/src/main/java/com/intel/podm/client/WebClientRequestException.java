/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client;

import java.net.URI;

public class WebClientRequestException extends Exception {
    private static final long serialVersionUID = 1L;

    private final URI resourceUri;

    public WebClientRequestException(String message, URI resourceUri, Throwable cause) {
        super(message, cause);
        this.resourceUri = resourceUri;
    }

    public URI getResourceUri() {
        return resourceUri;
    }
}
