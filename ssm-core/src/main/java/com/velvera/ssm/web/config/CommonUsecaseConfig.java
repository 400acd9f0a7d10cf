/*
 * Supplies beans used by more than one feature: the current-credential provider and the single
 * event bus that other configuration classes autowire to register their handlers.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.common.eventbus.impl.EventBusImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.currentcredentialprovider.CurrentCredentialProviderImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration for the use case which is used by more than one feature group
 */
@Configuration
public class CommonUsecaseConfig {

    @Bean
    public CurrentCredentialProvider createCredentialProvider() {
        return new CurrentCredentialProviderImpl();
    }

    /**
     * ClearSELEventHandlerConfig and CredentialSessionConfig register their handlers on the
     * instance returned here.
     */
    @Bean(name = "eventBus")
    public EventBus domainEventBus() {
        return new EventBusImpl();
    }

}
