package com.velvera.ssm.common.eventbus.impl;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.common.eventbus.EventBus;

/**
 * EventBus on Guava's AsyncEventBus: post returns at once and the handlers run on a pool of daemon
 * threads. A handler's exception is logged and does not reach the poster.
 */
public class EventBusImpl implements EventBus {

    private static final Logger logger = LoggerFactory.getLogger(EventBusImpl.class);

    private final com.google.common.eventbus.EventBus delegate;

    public EventBusImpl() {
        this(ThreadPoolBuilder.custom().threadName("EventBus").deamon().buildReuse());
    }

    public EventBusImpl(Executor aExecutor) {
        delegate = new AsyncEventBus(aExecutor, EventBusImpl::handleException);
    }

    @Override
    public void register(Object aHandler) {
        delegate.register(aHandler);
    }

    @Override
    public void post(Object aEvent) {
        delegate.post(aEvent);
    }

    private static void handleException(Throwable aException, SubscriberExceptionContext aContext) {
        logger.error("Event handler {}.{} failed on event {}", aContext.getSubscriber().getClass().getName(),
                aContext.getSubscriberMethod().getName(), aContext.getEvent(), aException);
    }
}
