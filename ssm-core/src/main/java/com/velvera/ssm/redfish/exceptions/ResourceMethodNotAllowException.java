/*
 * Lets callers tell a disallowed method on an existing resource apart from other
 * ResourceRequestException failures; the four constructors only pass message and cause to the
 * parent class.
 */
package com.velvera.ssm.redfish.exceptions;

/**
 * The service does not allow this method on the resource (HTTP 405).
 */
public class ResourceMethodNotAllowException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    public ResourceMethodNotAllowException() {
        super();
    }

    public ResourceMethodNotAllowException(String message) {
        super(message);
    }

    public ResourceMethodNotAllowException(Throwable cause) {
        super(cause);
    }

    public ResourceMethodNotAllowException(String message, Throwable cause) {
        super(message, cause);
    }
}
