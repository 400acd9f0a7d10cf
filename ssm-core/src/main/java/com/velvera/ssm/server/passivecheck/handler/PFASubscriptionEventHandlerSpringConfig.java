/*
 * Spring configuration that creates the memory PFA handler and registers it on the shared
 * "eventBus" bean when the bean is created, so subscribe and unsubscribe events reach it. The
 * handler receives a method reference to the server execution context and reads the current model
 * adapter for each event.
 */
package com.velvera.ssm.server.passivecheck.handler;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.server.SSMServer;
import com.velvera.ssm.server.ServerExecutionContext;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Both property files are optional, and missing ones are ignored.
 */
@Configuration
@PropertySource(value = {"classpath:ssmserver.properties", "file:version.properties"}, ignoreResourceNotFound = true)
public class PFASubscriptionEventHandlerSpringConfig {

    @Autowired
    private SSMServer ssmServer;

    @Resource(name = "eventBus")
    private EventBus eventBus;

    @Bean
    public MemoryPFASubscriptionEventHandler memoryPFASubscriptionEventHandler() {
        final ServerExecutionContext exeContext = ssmServer.getServerContext();
        MemoryPFASubscriptionEventHandler handler = new MemoryPFASubscriptionEventHandler(
                RedfishResourceControllerProvider.get(),
                exeContext::getServerModelContextAdapter);
        eventBus.register(handler);
        return handler;
    }
}
