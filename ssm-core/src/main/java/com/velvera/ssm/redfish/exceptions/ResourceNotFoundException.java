package com.velvera.ssm.redfish.exceptions;

/**
 * The resource does not exist on this service (HTTP 404, or a link the resource lacks).
 */
public class ResourceNotFoundException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException() {
        super();
    }

    public ResourceNotFoundException(String message) {
        super(message);
    }

    public ResourceNotFoundException(Throwable cause) {
        super(cause);
    }

    public ResourceNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
