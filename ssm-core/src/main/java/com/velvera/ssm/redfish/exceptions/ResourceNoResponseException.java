/*
 * Marks failures where no reply came back, apart from those where the service answered with an
 * error; the four constructors only pass message and cause to ResourceRequestException.
 */
package com.velvera.ssm.redfish.exceptions;

/**
 * The service did not answer (socket failure or timeout).
 */
public class ResourceNoResponseException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    public ResourceNoResponseException() {
        super();
    }

    public ResourceNoResponseException(String message) {
        super(message);
    }

    public ResourceNoResponseException(Throwable cause) {
        super(cause);
    }

    public ResourceNoResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
