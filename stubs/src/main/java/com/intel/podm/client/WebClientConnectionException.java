/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client;

import java.net.URI;

/**
 * The service could not be reached (socket, timeout or HTTP protocol failure).
 */
public class WebClientConnectionException extends WebClientRequestException {
    private static final long serialVersionUID = 1L;

    public WebClientConnectionException(String message, URI resourceUri, Throwable cause) {
        super(message, resourceUri, cause);
    }
}
