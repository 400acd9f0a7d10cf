package com.velvera.ssm.redfish.exceptions;

/**
 * A request to a Redfish resource failed. The subclasses tell why; the cause is the lower-level
 * client exception, when there is one.
 */
public class ResourceRequestException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResourceRequestException() {
        super();
    }

    public ResourceRequestException(String message) {
        super(message);
    }

    public ResourceRequestException(Throwable cause) {
        super(cause);
    }

    public ResourceRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
