/*
 * Builds a SyncServerPassiveCheckSubscriptionHandler from the passive-check subscription
 * interactor and the server model context adapter provider. It registers the handler on the shared
 * EventBus so the handler receives posted events.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.tasks.listener.SyncServerPassiveCheckSubscriptionHandler;
import com.velvera.ssm.usecase.syncsubscription.SyncPassiveCheckSubscriptionInteractor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The SyncServerPassiveCheckSubscriptionHandlerConfig is used for listening to the event after task complete
 * and synchronizing the passive subscription
 */
@Configuration
public class SyncServerPassiveCheckSubscriptionHandlerConfig {

	@Autowired
	private SyncPassiveCheckSubscriptionInteractor syncSubscriptionInterator;

	@Autowired
	private EventBus eventBus;
	
	@Autowired
	private IServerModelContextAdapterProvider serverModelContextAdapterProvider;
	
	@Bean(name = "syncServerPassiveCheckSubscriptionHandler")
	public SyncServerPassiveCheckSubscriptionHandler syncServerPassiveCheckSubscriptionHandler() {
		final SyncServerPassiveCheckSubscriptionHandler handler = 
				new SyncServerPassiveCheckSubscriptionHandler(syncSubscriptionInterator, serverModelContextAdapterProvider);
	    // Registration happens during bean creation; because the container keeps a single
	    // instance, the handler is subscribed once.
	    eventBus.register(handler);
	    return handler;
	}
}
