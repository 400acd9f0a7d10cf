/*
 * Lets callers catch a credential refusal apart from other ResourceRequestException failures; its
 * four constructors only hand message and cause to the parent.
 */
package com.velvera.ssm.redfish.exceptions;

/**
 * The service refused the credentials (HTTP 401).
 */
public class ResourceAuthException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    public ResourceAuthException() {
        super();
    }

    public ResourceAuthException(String message) {
        super(message);
    }

    public ResourceAuthException(Throwable cause) {
        super(cause);
    }

    public ResourceAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
