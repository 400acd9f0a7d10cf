package com.velvera.ssm.redfish.exceptions;

/**
 * The service could not reach a resource it was told to fetch (e.g. a file share).
 */
public class ResourceUnreachableException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    public ResourceUnreachableException() {
        super();
    }

    public ResourceUnreachableException(String message) {
        super(message);
    }

    public ResourceUnreachableException(Throwable cause) {
        super(cause);
    }

    public ResourceUnreachableException(String message, Throwable cause) {
        super(message, cause);
    }
}
