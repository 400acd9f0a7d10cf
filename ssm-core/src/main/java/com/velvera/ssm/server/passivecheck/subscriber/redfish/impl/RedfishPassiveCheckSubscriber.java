/*
 * Subscribes a host to Redfish event delivery and cancels that subscription through its IPMI
 * address, id and decoded password. subscribe first asks whether the host already has a
 * subscription for its destination URL. Only when that check returns neither OK nor UNKNOWN does
 * it create a new subscription. Every path that ends without an exception writes a
 * RedfishSubscriptionInfo into the SubscriptionContext, and the caller reads it from there.
 * Unsubscribing works either by the destination stored in an earlier success record or by the
 * fixed context string that every new subscription is created with.
 */
package com.velvera.ssm.server.passivecheck.subscriber.redfish.impl;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.redfish.event.subscribe.RedfishEventSubscriber;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeResponse;
import com.velvera.ssm.redfish.event.subscribe.StatusEnum;
import com.velvera.ssm.server.passivecheck.subscriber.PassiveCheckSubscriber;
import com.velvera.ssm.server.passivecheck.subscriber.SubscriptionContext;
import com.velvera.ssm.server.passivecheck.subscriber.SubscriptionInfo;
import com.velvera.ssm.server.redfish.Consts;
import com.velvera.ssm.server.redfish.RedfishContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishPassiveCheckSubscriber implements PassiveCheckSubscriber {

    private final RedfishEventSubscriber eventSubscriber;
    private final RedfishContext redfishContext;
    private static Logger logger = LoggerFactory.getLogger(RedfishPassiveCheckSubscriber.class);

    public RedfishPassiveCheckSubscriber(RedfishEventSubscriber eventSubscriber, RedfishContext redfishContext) {
        this.eventSubscriber = eventSubscriber;
        this.redfishContext = redfishContext;
    }

    @Override
    public void subscribe(SubscriptionContext ctx) {
        // Building the DTO casts the target to IHostObject, so a target that is not a host throws
        // ClassCastException here, before any remote call.
        SubscriptionDto subscriptionDto = new SubscriptionDto(ctx, redfishContext);
        if (passSubscription(subscriptionDto)) {
            return;
        }
        doSubscribe(subscriptionDto);
    }

    /**
     * Returns true when the check itself settles the outcome and has already written it into the
     * context. OK records success with the existing subscription's id, UNKNOWN records an UNKNOWN
     * status, and any other status returns false so that a new subscription is attempted.
     */
    private boolean passSubscription(SubscriptionDto subscriptionDto) {
        IHostObject hostObj = subscriptionDto.getHostObj();
        String dest = subscriptionDto.getDestination();
        RedfishSubscribeResponse response =
                eventSubscriber.isSubscribed(hostObj.getIpmiAddress(), hostObj.getIpmiId(), subscriptionDto.getPassword(),
                        dest);
        if (response.getStatus() == StatusEnum.OK) {
            logger.debug("Host: {}({}) has been subscribed", hostObj.getHostName(), hostObj.getId());
            setSuccessSubscriptionInfo(subscriptionDto.getContext(), hostObj, dest, response.getId());
            return true;
        }
        if (response.getStatus() == StatusEnum.UNKNOWN) {
            setSubscriptionStatus(subscriptionDto.getContext(), StatusEnum.UNKNOWN, hostObj, response);
            return true;
        }
        return false;
    }

    private void doSubscribe(SubscriptionDto subscriptionDto) {
        IHostObject hostObj = subscriptionDto.getHostObj();
        String dest = subscriptionDto.getDestination();
        // The context string set here must match the one that unsubscribe(IRootObject) passes, or
        // the bulk cancel will not find these subscriptions.
        RedfishSubscribeBody body =
                new RedfishSubscribeBody().setDestination(dest).setContext("ssm_host");
        RedfishSubscribeResponse response =
                eventSubscriber.subscribe(hostObj.getIpmiAddress(), hostObj.getIpmiId(), subscriptionDto.getPassword(),
                        body);
        if (response.getStatus() == StatusEnum.OK) {
            setSuccessSubscriptionInfo(subscriptionDto.getContext(), hostObj, dest, response.getId());
        } else {
            setSubscriptionStatus(subscriptionDto.getContext(), StatusEnum.NOK, hostObj, response);
        }

    }

    /**
     * Computes, once per subscribe call, the values that both the check and the create request
     * need, so the password is decoded only once. The host is assigned first because the
     * destination and the password both come from it.
     */
    private static class SubscriptionDto {

        private IHostObject hostObj;
        private String dest;
        private String decodePwd;
        private SubscriptionContext ctx;

        public SubscriptionDto(SubscriptionContext ctx, RedfishContext redfishContext) {
            this.hostObj = IHostObject.class.cast(ctx.getTarget());
            this.dest = getDestination(hostObj, redfishContext);
            this.decodePwd = decodePassword(hostObj);
            this.ctx = ctx;
        }

        private String getDestination(IHostObject hostObj, RedfishContext redfishContext) {
            // Puts the host id into the event URL template. For example, a template ending in
            // "/{id}" for a host with id 42 becomes a URL ending in "/42".
            return redfishContext.getURL(Consts.URI_HOST_EVENT).replace("/{id}", "/" + String.valueOf(hostObj.getId()));
        }

        public IHostObject getHostObj() {
            return hostObj;
        }

        public String getDestination() {
            return dest;
        }

        public String getPassword() {
            return decodePwd;
        }

        public SubscriptionContext getContext() {
            return ctx;
        }
    }


    /**
     * Builds a failure or unknown record with the status, this subscriber and, if the response has
     * a detail, its text as the error message. No target object or destination is set on it.
     */
    private void setSubscriptionStatus(SubscriptionContext ctx, StatusEnum status, IHostObject hostObj,
            RedfishSubscribeResponse response) {
        RedfishSubscriptionInfo info = new RedfishSubscriptionInfo();
        info.setStatus(status);
        info.setSubscriber(this);
        if (response.getDetail() != null) {
            info.setErrorMessage(response.getDetail().toString());
        }
        ctx.setResult(info);
    }


    /**
     * A success record keeps the destination and the returned subscription id, and
     * unsubscribe(SubscriptionInfo) later relies on them.
     */
    private void setSuccessSubscriptionInfo(SubscriptionContext ctx, IHostObject hostObj, String dest, String id) {
        RedfishSubscriptionInfo info = new RedfishSubscriptionInfo();
        info.setStatus(StatusEnum.OK);
        info.setDestination(dest);
        info.setTargetObject(hostObj);
        info.setSubscriber(this);
        info.setId(id);
        ctx.setResult(info);
    }

    @Override
    public StatusEnum unsubscribe(SubscriptionInfo subscriptionInfo) {
        // The info must be a RedfishSubscriptionInfo whose target is a host; otherwise a cast
        // throws. The remote status is returned unchanged to the caller.
        RedfishSubscriptionInfo info = RedfishSubscriptionInfo.class.cast(subscriptionInfo);
        IHostObject hostObj = IHostObject.class.cast(info.getTargetObject());
        RedfishSubscribeResponse response =
                eventSubscriber.unsubscribe(hostObj.getIpmiAddress(), hostObj.getIpmiId(), decodePassword(hostObj),
                        info.getDestination());
        return response.getStatus();
    }

    @Override
    public void unsubscribe(IRootObject rootObject) {
        IHostObject hostObj = IHostObject.class.cast(rootObject);
        // Cancels by context string rather than by destination, so it reaches every subscription
        // that doSubscribe created for this host.
        eventSubscriber.unsubscribeWithContext(hostObj.getIpmiAddress(), hostObj.getIpmiId(), decodePassword(hostObj),
                "ssm_host");
    }

    /**
     * The host stores its IPMI password encoded, and it is decoded just before each remote call.
     */
    private static String decodePassword(IHostObject hostObj) {
        return EncryptorUtil.decode(hostObj.getIpmiPassword());
    }
}
