package com.velvera.ssm.redfish.exceptions;

/**
 * The service answered with a status or body this client does not handle.
 */
public class ResourceUnexpectedException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    public ResourceUnexpectedException() {
        super();
    }

    public ResourceUnexpectedException(String message) {
        super(message);
    }

    public ResourceUnexpectedException(Throwable cause) {
        super(cause);
    }

    public ResourceUnexpectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
