/*
 * Builds one task-status event handler from the check-now interactor and the server-model context
 * adapter provider, then subscribes it to the shared event bus before handing it to the container.
 * Because the subscription happens inside the bean method, the handler joins the bus only when
 * Spring creates this bean.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.tasks.listener.AMTWithPPRTaskStatusEventHandler;
import com.velvera.ssm.usecase.checknow.CheckNowInteractor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration related to AMTWithPPRTaskStatusEventHandler
 */
@Configuration
public class AMTWithPPRTaskStatusEventHandlerConfig {
    @Autowired
	private CheckNowInteractor checkNowInteractor;
    
    @Autowired
    private EventBus eventBus;
    
    @Autowired
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    /**
     * The explicit bean name lets other beans select this handler by
     * "amtWithPPRTaskStatusEventHandler" rather than by type.
     */
    @Bean(name = "amtWithPPRTaskStatusEventHandler")
    public AMTWithPPRTaskStatusEventHandler taskStatusEventHandler() {
        final AMTWithPPRTaskStatusEventHandler taskStatusEventHandler = new AMTWithPPRTaskStatusEventHandler(checkNowInteractor, serverModelContextAdapterProvider);

        // register event handler to EventBus instance
        eventBus.register(taskStatusEventHandler);

        return taskStatusEventHandler;
    }
}
