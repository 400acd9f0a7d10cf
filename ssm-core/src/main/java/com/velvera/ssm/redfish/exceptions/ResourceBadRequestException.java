package com.velvera.ssm.redfish.exceptions;

/**
 * The service rejected the request as malformed (HTTP 400); the message is the service's own.
 */
public class ResourceBadRequestException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    public ResourceBadRequestException(String message) {
        super(message);
    }

    public ResourceBadRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
