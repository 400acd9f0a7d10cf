package com.velvera.ssm.web.externalevent;

import com.velvera.ssm.externalevent.ExternalEventListener;
import com.velvera.ssm.externalevent.SubscriptionContext;

/**
 * A Task External Event subscription service.
 */
public interface TaskExternalEventService {
    /**
     * Subscribe external Event
     * @param context  subscription context
     * @param listener external event listener
     * @throws SubscribeTaskEventException task event exception
     */
    void subscribe(SubscriptionContext context, ExternalEventListener listener) throws SubscribeTaskEventException;

    /**
     * Unsubscribe external Event
     * @param context subscription context
     * @param listener external event listener
     * @throws UnsubscribeTaskEventException task event exception
     */
    void unsubscribe(SubscriptionContext context, ExternalEventListener listener) throws UnsubscribeTaskEventException;
}
