package com.velvera.ssm.common.eventbus;

/**
 * Publish/subscribe bus for domain events. Handlers mark their methods with Guava's
 * {@code @Subscribe} (and {@code @AllowConcurrentEvents} when they may run in parallel).
 */
public interface EventBus {

    /**
     * Registers every {@code @Subscribe} method of aHandler.
     */
    void register(Object aHandler);

    /**
     * Delivers aEvent to the handlers whose parameter type it matches.
     */
    void post(Object aEvent);
}
