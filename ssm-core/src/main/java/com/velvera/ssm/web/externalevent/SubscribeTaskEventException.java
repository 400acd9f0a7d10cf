/*
 * Checked exception declared by TaskExternalEventService.subscribe, carrying a message and its
 * cause.
 */
package com.velvera.ssm.web.externalevent;

/**
 * Subscribe task's event exception
 */
public class SubscribeTaskEventException extends Exception {

    private static final long serialVersionUID = 1L;

    public SubscribeTaskEventException(String message, Throwable ex) {
        super(message, ex);
    }

}
