/*
 * Lets callers catch a permission refusal apart from other ResourceRequestException failures, such
 * as a login refusal; its four constructors only hand message and cause to the parent.
 */
package com.velvera.ssm.redfish.exceptions;

/**
 * The account may not do this (HTTP 403).
 */
public class ResourceForbiddenException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    public ResourceForbiddenException() {
        super();
    }

    public ResourceForbiddenException(String message) {
        super(message);
    }

    public ResourceForbiddenException(Throwable cause) {
        super(cause);
    }

    public ResourceForbiddenException(String message, Throwable cause) {
        super(message, cause);
    }
}
