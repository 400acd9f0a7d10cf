package com.velvera.ssm.redfish.event.subscribe;

/**
 * Manages the event subscriptions of a BMC, reached with its address and account.
 */
public interface RedfishEventSubscriber {

    RedfishSubscribeResponse subscribe(String ip, String account, String password, RedfishSubscribeBody body);

    /**
     * Removes the subscriptions whose destination is destination.
     */
    RedfishSubscribeResponse unsubscribe(String ip, String account, String password, String destination);

    /**
     * Removes the subscriptions whose context is context.
     */
    RedfishSubscribeResponse unsubscribeWithContext(String ip, String account, String password, String context);

    /**
     * OK (with its id) when a subscription posts to destination, NOK when none does.
     */
    RedfishSubscribeResponse isSubscribed(String ip, String account, String password, String destination);
}
