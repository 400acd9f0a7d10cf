/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.redfish.response;

import com.intel.podm.common.types.redfish.ExternalServiceError;

public class RedfishClientException extends Exception {
    private static final long serialVersionUID = 1L;

    private final transient ExternalServiceError externalServiceError;

    public RedfishClientException(String message, ExternalServiceError externalServiceError) {
        super(message);
        this.externalServiceError = externalServiceError;
    }

    public RedfishClientException(String message) {
        this(message, (ExternalServiceError) null);
    }

    public RedfishClientException(Throwable cause) {
        super(cause);
        this.externalServiceError = null;
    }

    public RedfishClientException(String message, Throwable cause) {
        super(message, cause);
        this.externalServiceError = null;
    }

    public ExternalServiceError getExternalServiceError() {
        return externalServiceError;
    }
}
