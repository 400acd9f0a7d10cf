package com.velvera.ssm.externalevent;

/**
 * Asks a host to post its events to this server, or to stop.
 */
public interface ExternalEventSubscriber {

    void subscribe(SubscriptionContext context) throws ExternalEventSubscribeException;

    void unsubscribe(SubscriptionContext context) throws ExternalEventSubscribeException;
}
