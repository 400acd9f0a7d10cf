/*
 * Checked exception declared by TaskExternalEventService.unsubscribe, carrying a message and its
 * cause.
 */
package com.velvera.ssm.web.externalevent;

/**
 * Unsubscribe task's event exception
 */
public class UnsubscribeTaskEventException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsubscribeTaskEventException(String message, Throwable ex) {
        super(message, ex);
    }

}
