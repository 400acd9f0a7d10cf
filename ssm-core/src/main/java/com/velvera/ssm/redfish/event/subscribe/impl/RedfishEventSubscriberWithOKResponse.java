/*
 * Answers each of the four subscriber calls without any network or pool work. subscribe and both
 * unsubscribe calls log their target at debug level, and all four return OK with a null id. The
 * account and password are never read.
 */
package com.velvera.ssm.redfish.event.subscribe.impl;

import com.velvera.ssm.redfish.event.subscribe.RedfishEventSubscriber;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The subscriber used when fake event subscription is turned on (a test setting): it contacts no
 * BMC and answers every request with OK, so hosts count as subscribed.
 */
public class RedfishEventSubscriberWithOKResponse implements RedfishEventSubscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishEventSubscriberWithOKResponse.class);

    @Override
    public RedfishSubscribeResponse subscribe(String ip, String account, String password, RedfishSubscribeBody body) {
        // body must not be null, since its destination is read for the log line.
        LOGGER.debug("Fake subscription of {} to {}", ip, body.getDestination());
        return RedfishSubscribeResponse.ok(null);
    }

    @Override
    public RedfishSubscribeResponse unsubscribe(String ip, String account, String password, String destination) {
        LOGGER.debug("Fake unsubscription of {} from {}", ip, destination);
        return RedfishSubscribeResponse.ok(null);
    }

    @Override
    public RedfishSubscribeResponse unsubscribeWithContext(String ip, String account, String password, String context) {
        LOGGER.debug("Fake unsubscription of {} with context {}", ip, context);
        return RedfishSubscribeResponse.ok(null);
    }

    @Override
    public RedfishSubscribeResponse isSubscribed(String ip, String account, String password, String destination) {
        // Logs nothing, unlike the other three calls, and returns OK for any destination, null
        // included.
        return RedfishSubscribeResponse.ok(null);
    }
}
