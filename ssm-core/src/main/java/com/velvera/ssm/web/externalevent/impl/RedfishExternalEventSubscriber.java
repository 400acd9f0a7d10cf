/*
 * Subscribes and unsubscribes this server as a Redfish event destination on a monitored host. Both
 * directions look up the host by oid, decode its stored IPMI password and build the same per-host
 * callback URL, so unsubscribe names the destination that subscribe registered. subscribe first
 * asks whether that destination is already subscribed and only sends a new subscription when the
 * answer is NOK.
 */
package com.velvera.ssm.web.externalevent.impl;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.externalevent.ExternalEventSubscribeException;
import com.velvera.ssm.externalevent.ExternalEventSubscriber;
import com.velvera.ssm.externalevent.SubscriptionContext;
import com.velvera.ssm.redfish.event.subscribe.RedfishEventSubscriber;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeResponse;
import com.velvera.ssm.redfish.event.subscribe.StatusEnum;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.web.externalevent.ExternalEventConsts;
import com.velvera.ssm.web.externalevent.WebContextProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishExternalEventSubscriber implements ExternalEventSubscriber {

	private static Logger logger = LoggerFactory.getLogger(RedfishExternalEventSubscriber.class);

	private final HostsRepository hostRepository;
	private final WebContextProvider webContextProvider;
	private final RedfishEventSubscriber redfishEventSubscriber;

	public RedfishExternalEventSubscriber(HostsRepository hostRepository, WebContextProvider webContextProvider,
			RedfishEventSubscriber redfishEventSubscriber) {
		this.hostRepository = hostRepository;
		this.webContextProvider = webContextProvider;
		this.redfishEventSubscriber = redfishEventSubscriber;
	}

	@Override
	public void subscribe(SubscriptionContext context) throws ExternalEventSubscribeException {
		SsmViewHostdetail host = hostRepository.findByHostObjectId(context.getHostOid());
		// The destination is built once and used for both the subscription query and the
		// subscription itself.
		String destination = generateContextDestination(context.getHostOid());

		String decodedPwd = decodePassword(host);

		// NOK leads to a new subscription and UNKNOWN throws. Any other status counts as already
		// subscribed, so a repeated call sends nothing once the host reports the destination.
		if (!passSubscription(host, decodedPwd, destination)) {
			subscribeInternal(host, decodedPwd, context, destination);
		}
	}

	/**
	 * The context name is sent with the destination. Any response status other than OK becomes an
	 * ExternalEventSubscribeException carrying the response detail.
	 */
	private void subscribeInternal(SsmViewHostdetail host, String password, SubscriptionContext context, String destination) throws ExternalEventSubscribeException {
		RedfishSubscribeBody body = new RedfishSubscribeBody()
				.setDestination(destination)
				.setContext(context.getContextName());
		RedfishSubscribeResponse response = redfishEventSubscriber.subscribe(host.getIpmiAddress(), host.getIpmiId(),
				password, body);

		if (response.getStatus() != StatusEnum.OK) {
			throw new ExternalEventSubscribeException(response.getDetail().toString());
		}
	}

	@Override
	public void unsubscribe(SubscriptionContext context) throws ExternalEventSubscribeException {
		SsmViewHostdetail host = hostRepository.findByHostObjectId(context.getHostOid());
		String password = decodePassword(host);
		RedfishSubscribeResponse response = redfishEventSubscriber.unsubscribe(host.getIpmiAddress(), host.getIpmiId(),
				password, generateContextDestination(context.getHostOid()));

		if (response.getStatus() != StatusEnum.OK) {
			throw new ExternalEventSubscribeException(response.getDetail().toString());
		}
	}

	private boolean passSubscription(SsmViewHostdetail host, String password, String destination) throws ExternalEventSubscribeException {
	    RedfishSubscribeResponse response = redfishEventSubscriber.isSubscribed(host.getIpmiAddress(), host.getIpmiId(),
	            password, destination);
	    if (response.getStatus() == StatusEnum.NOK) {
	        return false;
	    }
	    if (response.getStatus() == StatusEnum.UNKNOWN) {
	        throw new ExternalEventSubscribeException(response.getDetail().toString());
	    }
	    logger.debug("Host: {}({}) has been subscribed", host.getHostName(), host.getHostObjectId());

	    return true;
	}

	/**
	 * For host oid 42 the result is the web context URI followed by
	 * /redfishEventReceiver/hosts/42/events. Scheme and port follow WebContextProvider's HTTP
	 * setting, so the destination changes with that setting.
	 */
	private String generateContextDestination(int hostObjId) {

		return StringUtil.apendStrings(
				webContextProvider.getWebContext().toString(),
				ExternalEventConsts.URI_EVENT_RECEIVER, ExternalEventConsts.URI_HOSTS, "/", String.valueOf(hostObjId),
				ExternalEventConsts.URI_EVENTS);
	}

	/**
	 * The password is decoded from the stored value on every call and passed straight to
	 * RedfishEventSubscriber, never kept in a field.
	 */
	private String decodePassword(SsmViewHostdetail host) {
		return EncryptorUtil.decode(host.getIpmiPassword());
	}

}
