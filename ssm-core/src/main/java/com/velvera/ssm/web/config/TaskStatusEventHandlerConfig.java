/*
 * Builds the check-now handler from CheckNowInteractor and the server model context adapter
 * provider. It registers the handler on the shared EventBus during bean creation, so it is
 * subscribed once.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.tasks.listener.TaskStatusEventSystemInfoCheckNowHandler;
import com.velvera.ssm.usecase.checknow.CheckNowInteractor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The TaskStatusEventHandlerConfig is used for listening to the event after task complete
 * and launch check now task.
 */
@Configuration
public class TaskStatusEventHandlerConfig {

	@Autowired
	private CheckNowInteractor checkNowInteractor;

	@Autowired
	private EventBus eventBus;
	
	@Autowired
	private IServerModelContextAdapterProvider serverModelContextAdapterProvider;
	
	/**
	 * The bean name differs from the method name taskStatusEventHandler, so lookups by name must
	 * use taskStatusEventSystemInfoCheckNowHandler.
	 */
	@Bean(name = "taskStatusEventSystemInfoCheckNowHandler")
	public TaskStatusEventSystemInfoCheckNowHandler taskStatusEventHandler() {
		final TaskStatusEventSystemInfoCheckNowHandler handler = 
				new TaskStatusEventSystemInfoCheckNowHandler(checkNowInteractor, serverModelContextAdapterProvider);
	    eventBus.register(handler);
	    return handler;
	}
}
