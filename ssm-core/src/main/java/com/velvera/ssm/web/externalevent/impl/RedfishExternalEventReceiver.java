/*
 * Routes received external events to listeners registered per host oid, in a map supplied by and
 * shared with the caller. The add and remove methods keep each key mapped to a non-empty list.
 * receive hands an event to every listener under its oid synchronously, in list order.
 */
package com.velvera.ssm.web.externalevent.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;
import com.velvera.ssm.externalevent.ExternalEventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * redfish external event receiver
 */
public class RedfishExternalEventReceiver implements ExternalEventReceiver {

	private static Logger logger = LoggerFactory.getLogger(RedfishExternalEventReceiver.class);

	private Map<Integer, List<ExternalEventListener>> listenerMap;

	public RedfishExternalEventReceiver(Map<Integer, List<ExternalEventListener>> listenerMap) {
		this.listenerMap = listenerMap;
	}

	@Override
	public void addEventListener(int oid, ExternalEventListener listener) {
		// Duplicates are not checked, so a listener added twice processes each event twice.
		List<ExternalEventListener> listeners = listenerMap.get(oid);
		if (listeners != null) {
			listeners.add(listener);
		} else {
			listeners = new ArrayList<>();
			listeners.add(listener);
			listenerMap.put(oid, listeners);
		}
	}

	@Override
	public void removeEventListener(int oid, ExternalEventListener listener) {
		if (!listenerMap.containsKey(oid)) {
			return;
		}
		List<ExternalEventListener> listeners = listenerMap.get(oid);
		// List.remove drops one occurrence. An emptied list also drops its key, so receive then
		// skips that oid.
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			listenerMap.remove(oid);
		}
	}

	/**
	 * Only per-oid registration is supported; both overloads always throw UnhandledException.
	 */
	public void addEventListener(ExternalEventListener listener) {
		throw new UnhandledException("Not support");
	}

	public void removeEventListener(ExternalEventListener listener) {
		throw new UnhandledException("Not support");
	}

	@Override
	public void receive(ExternalEvent event) {
		logger.info("receiveHostEvent host oid: {}, event: {}", event.getOid(), event.getMessage());
		// Integer.valueOf turns the event's string oid into the boxed key used at registration.
		// Events for an oid with no listeners are only logged.
		List<ExternalEventListener> listeners = listenerMap.get(Integer.valueOf(event.getOid()));
		if (listeners != null) {
			listeners.forEach(l -> l.process(event));
		}
	}

}
