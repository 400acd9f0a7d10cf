package com.velvera.ssm.externalevent;

/**
 * A host could not be subscribed to (or unsubscribed from).
 */
public class ExternalEventSubscribeException extends Exception {
    private static final long serialVersionUID = 1L;

    public ExternalEventSubscribeException(String message) {
        super(message);
    }

    public ExternalEventSubscribeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExternalEventSubscribeException(Throwable cause) {
        super(cause);
    }
}
