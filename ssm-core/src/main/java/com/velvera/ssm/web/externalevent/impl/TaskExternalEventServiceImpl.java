/*
 * Couples a remote event subscription with a local listener registration keyed by the context's
 * host oid. subscribe asks the subscriber first and adds the listener to the receiver only if that
 * succeeds. unsubscribe removes the listener whether or not the remote unsubscribe succeeds.
 * Subscriber failures are rethrown as the task-level subscribe or unsubscribe exception, carrying
 * the same message and cause.
 */
package com.velvera.ssm.web.externalevent.impl;

import com.velvera.ssm.externalevent.ExternalEventListener;
import com.velvera.ssm.externalevent.ExternalEventReceiver;
import com.velvera.ssm.externalevent.ExternalEventSubscribeException;
import com.velvera.ssm.externalevent.ExternalEventSubscriber;
import com.velvera.ssm.externalevent.SubscriptionContext;
import com.velvera.ssm.web.externalevent.SubscribeTaskEventException;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.externalevent.UnsubscribeTaskEventException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExternalEventServiceImpl implements TaskExternalEventService {

    private static Logger logger = LoggerFactory.getLogger(TaskExternalEventServiceImpl.class);

    private ExternalEventSubscriber subscriber;
    private ExternalEventReceiver receiver;

    public TaskExternalEventServiceImpl(ExternalEventSubscriber subscriber, ExternalEventReceiver receiver) {
        this.subscriber = subscriber;
        this.receiver = receiver;
    }

    @Override
    public void subscribe(SubscriptionContext context, ExternalEventListener listener) throws SubscribeTaskEventException {
        try {
            subscriber.subscribe(context);
        } catch (ExternalEventSubscribeException e) {
            throw new SubscribeTaskEventException(e.getMessage(), e);
        }

        // Reached only after a successful subscribe, so a failed subscription never leaves a
        // listener registered.
        receiver.addEventListener(context.getHostOid(), listener);
    }

    @Override
    public void unsubscribe(SubscriptionContext context, ExternalEventListener listener) throws UnsubscribeTaskEventException {
        try {
            subscriber.unsubscribe(context);
        } catch (ExternalEventSubscribeException e) {
            throw new UnsubscribeTaskEventException(e.getMessage(), e);
        } finally {
            receiver.removeEventListener(context.getHostOid(), listener);
        }
    }
}
